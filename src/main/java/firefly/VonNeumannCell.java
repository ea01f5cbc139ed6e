/*
 * Models one automaton cell: an on/off state, a rule table of shared.rule_size Boolean entries,
 * the fitness from its last run and a display colour. nextState reads the table entry at
 * tableLine, so setTableLine must be called first with a line computed from the neighbourhood.
 * Rule numbers map to the table bit by bit, with bit i giving entry i.
 */
package firefly;

import java.awt.Color;
import java.util.Vector;

public class VonNeumannCell implements Cell 
{
	private boolean state = false; //the cell is on or off
	private int tableLine = 0; 	//line of the rule table used for the next state
	private int fitness = 0; //the fitness from the last run

	private	Vector rules ; //one Boolean per line of the rule table
	
	private Color color = new Color(0, 0, 255);
	
	
	public VonNeumannCell()
	{
		rules = new Vector();
		for(int i = 0; i < shared.rule_size; i++)
			rules.add(new Boolean(false));
		
		randomizeRule();
		randomizeState();
	}

	public boolean isOn() 
	{
		return state;
	}
	
	public int rulesSize()
	{
		return rules.size();
	}
	
	/**
	 * Swaps in r itself rather than a copy, and only when the sizes match.
	 */
	public void setRules(Vector r) throws Exception 
	{
		if(rules.size() == r.size())
		{
			rules = r;
		}
		else 
		{
			throw new Exception("Size of vector rules differ !!! - Exiting");
		}
	}
	
	public void setRules(long n) throws Exception 
	{
		assert( n >= 0 && n <= shared.maxRule ) : n;
			
		
		// With assertions off, a number that is too large sets rule 1 and then throws.
		if(n > shared.maxRule)
		{
			setRules(1);
			throw( new Exception("Rule number is too big : " + n + " - Exiting"));
		}
		
		for(int i = 0; i < rules.size(); i++)
		{
			long bit = n & (1 << i);
			
			assert( bit >= 0 ) : bit;
			
			if(bit == 0)
				rules.setElementAt(new Boolean(false), i);
			else 
				rules.setElementAt(new Boolean(true), i);
		}
	}
	
	/**
	 * Returns the internal vector, so changes made through it change this cell's rules.
	 */
	public Vector getRules() 
	{
		return rules;
	}
	
	/**
	 * Entry i contributes 2^i, e.g. entries true, false, true give 5.
	 */
	public long getIntRule()
	{
		long ruleNumber = 0;
		
		for(int i = 0; i < rules.size(); i++)
		{
			if( ((Boolean)rules.elementAt(i)).booleanValue() )
			{
				ruleNumber |= (long) Math.pow(2, i);
			}
		}
		
		return ruleNumber;
	}
	
	/*
	 * Randomize the rule for the cell
	 */
	public void randomizeRule() 
	{
		for(int i = 0; i < shared.rule_size; i++)
		{
			if(shared.randomGen.nextBoolean())
			{
				rules.setElementAt(new Boolean(true),i); 
			}
			else 
				rules.setElementAt(new Boolean(false),i);
			
		}
	}

	/**
	 * Draws from Math.random, unlike randomizeRule, which uses shared.randomGen.
	 */
	public boolean randomizeState() 
	{
		if(Math.random() < 0.5)
		 state = true;
		else
			state = false;
		
		return state;
	}

	public void setState(boolean s) 
	{
		state = s;
	}
	
	public void setTableLine(int t)
	{
		tableLine = t;
	}
	
	public boolean nextState() 
	{

		state = (((Boolean)rules.elementAt(tableLine)).booleanValue());
		
		return state;
	}

	public int getTableLine() {
		return tableLine;
	}
	
	public int getFitness() 
	{
		return fitness;
	}
	
	public void setFitness(int f) 
	{
		fitness = f;
	}

	public Color getColor() 
	{
		return color;
	}
	
	public void setColor(Color c) 
	{
		color = c;
	}
}
