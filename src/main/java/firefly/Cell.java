package firefly;

import java.awt.Color;

/**
 * A cell of the automaton: an on/off state and a rule table packed in a rule number.
 */
public interface Cell 
{
	public boolean isOn();
	
	/**
	 * May throw; CellArray.setAutomataRules prints the message and goes on with the next cell.
	 */
	public void setRules(long n) throws Exception;
	
	public long getIntRule();
	
	public void randomizeRule();
	
	public boolean randomizeState();
	
	public boolean nextState();
	
	public int getFitness();
	
	public void setFitness(int f);
	
	public Color getColor();
	
	public void setColor(Color c);
}
