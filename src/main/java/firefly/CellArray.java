package firefly;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The automaton: a grid of cells indexed [x][y]. Its state is static, so every CellArray sees the
 * same grid.
 */
public class CellArray 
{
	public static Cell[][] cellArray;
	
	// One updater for each entry of the neighbourhood combo box
	private static StateUpdater[] updaters = {new VonNeumannUpdater(), new MooreUpdater(false), new MooreUpdater(true)};
	private static int updateMethod = shared.defaultUpdateMethod;
	
	/**
	 * Builds new cells when there is no grid or its size differs from shared.xCells x shared.yCells.
	 */
	public CellArray() 
	{
		// The null check comes first so the length reads never see a missing grid; a grid of the
		// same size keeps its cells, with their rules and states.
		if(cellArray == null || cellArray.length != shared.xCells || cellArray[0].length != shared.yCells)
		{
			cellArray = new Cell[shared.xCells][shared.yCells];
			for(int x = 0; x < shared.xCells; x++)
				for(int y = 0; y < shared.yCells; y++)
					cellArray[x][y] = new VonNeumannCell();
		}
	}
	
	public void changeAutomataSize(int x, int y) 
	{
		shared.xCells = x;
		shared.yCells = y;
		shared.nCells = x * y;
		// The constructor sizes the grid from shared, so the sizes must be set before it runs.
		new CellArray();
	}
	
	/**
	 * 0 Von Neumann, 1 Moore, 2 number of neighbours.
	 */
	public void setUpdateMethod(int method) 
	{
		updateMethod = method;
	}
	
	public int getUpdateMethod() 
	{
		return updateMethod;
	}
	
	public static void setAutomataRules(long n) 
	{
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
			{
				try
				{
					cellArray[x][y].setRules(n);
				}
				catch(Exception e)
				{
					System.out.println(e.getMessage());
				}
			}
	}
	
	public static void randomizeState() 
	{
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				cellArray[x][y].randomizeState();
	}
	
	public static void randomizeRules() 
	{
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				cellArray[x][y].randomizeRule();
	}
	
	public static void resetFitness() 
	{
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				cellArray[x][y].setFitness(0);
	}
	
	/**
	 * One step: the updater sets each cell's table line from the current states, then every cell
	 * takes its next state.
	 */
	public static void updateAutomata() 
	{
		// Every cell's table line is set before any cell changes state, so no new state leaks into
		// a neighbour's line within the same step.
		updaters[updateMethod].calcState();
		
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				cellArray[x][y].nextState();
	}
	
	/**
	 * The transient before a rule is judged: one step per cell.
	 */
	public static void runAutomata() 
	{
		// nCells steps, e.g. 12 on a 4 x 3 grid.
		for(int i = 0; i < shared.nCells; i++)
			updateAutomata();
	}
	
	/**
	 * Runs four steps. A cell that was on at steps 0 and 2 and off at 1 and 3 gains 1 fitness, as
	 * RuleUpdater.testIfWorking scores it.
	 */
	public static void updateFitness() 
	{
		int[][] steps = new int[shared.xCells][shared.yCells]; // steps at which the cell was right
		
		// Even steps expect on and odd steps off; the grid ends four steps further on.
		for(int step = 0; step < 4; step++)
		{
			for(int x = 0; x < shared.xCells; x++)
				for(int y = 0; y < shared.yCells; y++)
					if(cellArray[x][y].isOn() == (step % 2 == 0))
						steps[x][y]++;
			
			updateAutomata();
		}
		
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				if(steps[x][y] == 4)
					cellArray[x][y].setFitness(cellArray[x][y].getFitness() + 1);
	}
	
	/**
	 * 1.0 exactly when every cell scored in each of the shared.C runs.
	 */
	public double getFitnessAverage() 
	{
		double sum = 0;
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				sum += cellArray[x][y].getFitness();
		
		// Each updateFitness adds at most 1 per cell, so nCells x C bounds the sum; e.g. 3 points
		// over 6 cells with C 2 give 0.25.
		return sum / (shared.nCells * shared.C);
	}
	
	/*
	 * How many cells hold each rule number
	 */
	private static Hashtable countRules() 
	{
		Hashtable counts = new Hashtable();
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
			{
				Long rule = Long.valueOf(cellArray[x][y].getIntRule());
				Integer count = (Integer) counts.get(rule);
				// The first time a rule is seen it counts 1.
				counts.put(rule, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
			}
		
		return counts;
	}
	
	public int getNumberOfRules() 
	{
		return countRules().size();
	}
	
	/**
	 * Shannon entropy of the cells' rule numbers, in bits.
	 */
	public double getEntropy() 
	{
		double entropy = 0;
		for(Enumeration e = countRules().elements(); e.hasMoreElements(); )
		{
			double p = ((Integer) e.nextElement()).doubleValue() / shared.nCells;
			// p is never 0, since only rules actually held are counted; e.g. two rules held by 2
			// of 4 cells give 1 bit.
			entropy -= p * Math.log(p) / Math.log(2);
		}
		
		return entropy;
	}
	
	/**
	 * Prints the rule numbers, one row of the grid a line.
	 */
	public static void dumpRules() 
	{
		for(int y = 0; y < shared.yCells; y++)
		{
			for(int x = 0; x < shared.xCells; x++)
				System.out.print(cellArray[x][y].getIntRule() + " ");
			
			System.out.println();
		}
	}
}
