/*
 * Subclass whose perform sends a get-configuration command and reads one reply. An IOException is
 * printed, not passed on.
 */
package evvavan;

import cmd.GetConfiguration;

import java.io.IOException;

public class GetConfig extends EvvavanFunctionality{
	
	public void perform(){
		
		GetConfiguration getconfiguration = new GetConfiguration();
		try {
			bt.send(getconfiguration.toByteArray());
			bt.receive();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
