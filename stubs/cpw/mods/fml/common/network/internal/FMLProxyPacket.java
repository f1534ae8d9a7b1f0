// Stand-in for FML (cpw.mods.fml.common.network.internal): only the members this mod calls.
package cpw.mods.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

public class FMLProxyPacket
{
	private final ByteBuf payload;
	private final String channel;
	
	public FMLProxyPacket(ByteBuf payload, String channel)
	{
		this.payload = payload;
		this.channel = channel;
	}
	
	public ByteBuf payload()
	{
		return payload;
	}
	
	public String channel()
	{
		return channel;
	}
}
