package com.pribevan.mars.unity;

import com.unity3d.player.UnityPlayer;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.plugin.OperationBase;

class UnityOperation extends OperationBase
{
	/**
	 * Joins obj, msgName and the arguments with fieldSeparator, and separates the arguments with
	 * groupSeparator. A null or empty args leaves an empty argument field, but the trailing
	 * fieldSeparator is still written.
	 */
	private String buildMessage(String obj, String msgName, String [] args)
	{
		String arg = "";
		if (args!=null) {
			for (int i=0; i<args.length; ++i)
			{
				// The first argument gets no leading separator, so ["a","b"] becomes "a" +
				// groupSeparator + "b".
				if (i==0)
					arg = arg + args[i];
				else
					arg = arg + OperationBase.groupSeparator + args[i];
			}
		}

		return obj + OperationBase.fieldSeparator + msgName + OperationBase.fieldSeparator + arg;
	}
	@Override
	public void SendMessage(String obj, String msgName, String [] args)
	{
		// While MarsDefine.SendMessages is false, every message is dropped without any notice.
		if (MarsDefine.SendMessages == false)
			return;

		String msg = buildMessage(obj, msgName, args);
		// The message is delivered to the MsgReceiver method of the Unity object named
		// "MarsObject", so that object must exist in the scene.
		UnityPlayer.UnitySendMessage("MarsObject", "MsgReceiver", msg);
	}

	@Override
	public void SendMessageWithPlatformId(int platformId, String msgName, String[] args)
	{
		if (MarsDefine.SendMessages == false)
			return;

		// The platform id is sent as decimal text in the first field.
		String msg = buildMessage(String.valueOf(platformId), msgName, args);
		UnityPlayer.UnitySendMessage("MarsObject", "RecvMsgWithPlatformId", msg);
	}
}
