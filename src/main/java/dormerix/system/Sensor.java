/*
 * Keeps three channel slots and names, while init returns false and run, pause and resume do
 * nothing.
 */
package dormerix.system;

public class Sensor {
	
	private String URL;
	private int[] channels = new int[3]; 
	private String[] channelNames = new String[3];
	private boolean calibrationData = true;
    
    public boolean init(){
		return false;
    }
	
	public void run() {
	}
	public void pause(){
	}
	public void resume(){
	}
}
