package settings;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class ChannelsGetResponse 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	/**
	 * Null rather than empty if the reply has no Channels key.
	 */
	@SerializedName("Channels")
	public ArrayList<ChannelObj> Channels;
}
