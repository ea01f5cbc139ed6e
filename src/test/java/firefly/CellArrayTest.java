package firefly;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CellArrayTest {
	
	// Puts the grid to x by y, every cell off but the ones given as x, y pairs
	private static void light(int x, int y, int... lit) {
		// A grid of the same size is reused, so every cell is switched off explicitly to clear
		// states left by an earlier test.
		new CellArray().changeAutomataSize(x, y);
		for(int i = 0; i < x; i++)
			for(int j = 0; j < y; j++)
				((VonNeumannCell) CellArray.cellArray[i][j]).setState(false);
		for(int i = 0; i < lit.length; i += 2)
			((VonNeumannCell) CellArray.cellArray[lit[i]][lit[i + 1]]).setState(true);
	}
	
	private static String litCells() {
		String lit = "";
		for(int i = 0; i < shared.xCells; i++)
			for(int j = 0; j < shared.yCells; j++)
				if(CellArray.cellArray[i][j].isOn())
					lit += i + "," + j + " ";
		return lit.trim();
	}
	
	private static long[] rules() {
		long[] rules = new long[shared.nCells];
		for(int i = 0; i < shared.xCells; i++)
			for(int j = 0; j < shared.yCells; j++)
				rules[i * shared.yCells + j] = CellArray.cellArray[i][j].getIntRule();
		return rules;
	}
	
	@Test
	public void ruleNumberReadsBackFromEveryCell() {
		light(4, 3);
		// above 2^31, so bit 31 is set too
		CellArray.setAutomataRules(3000000001L);
		for(long rule : rules())
			assertEquals(3000000001L, rule);
	}
	
	@Test
	public void vonNeumannStepWrapsAtTheEdges() {
		light(4, 3, 0, 0);
		new CellArray().setUpdateMethod(0);
		// on when exactly one of above (16), right (8), below (4), left (2) is lit and the cell is off
		CellArray.setAutomataRules((1L << 16) | (1L << 8) | (1L << 4) | (1L << 2));
		CellArray.updateAutomata();
		// 0,0 goes off; 3,0 and 0,2 see it across the edges.
		assertEquals("0,1 0,2 1,0 3,0", litCells());
	}
	
	@Test
	public void mooreStepCountsTheCellItself() {
		light(4, 3, 0, 0);
		new CellArray().setUpdateMethod(1);
		// on when one cell of the 3x3 block is lit
		CellArray.setAutomataRules(1L << 1);
		CellArray.updateAutomata();
		assertEquals("0,0 0,1 0,2 1,0 1,1 1,2 3,0 3,1 3,2", litCells());
	}
	
	@Test
	public void numberOfNeighboursStepTellsTheCellApart() {
		light(5, 4, 0, 0, 4, 0);
		new CellArray().setUpdateMethod(2);
		// on when one neighbour is lit, the cell itself on (2 x 1 + 1) or off (2 x 1 + 0)
		CellArray.setAutomataRules((1L << 3) | (1L << 2));
		CellArray.updateAutomata();
		// columns 4 and 0 see both lit cells, which see one another across the edge
		assertEquals("0,0 1,0 1,1 1,3 3,0 3,1 3,3 4,0", litCells());
	}
	
	@Test
	public void fitnessCountsCellsThatBlinkStartingOn() {
		light(3, 2, 0, 0, 1, 0, 2, 0);
		new CellArray().setUpdateMethod(0);
		// every even table line (cell off) gives on: each cell toggles
		CellArray.setAutomataRules(0x55555555L);
		CellArray.resetFitness();
		CellArray.updateFitness();
		// 1,0 goes on, off, on, off and scores; 1,1 starts off and never scores.
		assertEquals(1, CellArray.cellArray[1][0].getFitness());
		assertEquals(0, CellArray.cellArray[1][1].getFitness());
		// C is shared and stays 2 for the second average as well.
		shared.C = 2;
		assertEquals(0.25, new CellArray().getFitnessAverage(), 0);
		
		light(3, 2, 0, 0, 1, 0, 2, 0, 0, 1, 1, 1, 2, 1);
		CellArray.resetFitness();
		CellArray.updateFitness();
		// Two runs: each of the 6 cells scores twice, so the sum is 12 over 6 x 2.
		CellArray.updateFitness();
		assertEquals(1.0, new CellArray().getFitnessAverage(), 0);
	}
	
	@Test
	public void rulesCountAndEntropy() throws Exception {
		light(2, 2);
		CellArray cells = new CellArray();
		CellArray.setAutomataRules(7);
		assertEquals(1, cells.getNumberOfRules());
		assertEquals(0.0, cells.getEntropy(), 0);
		
		CellArray.cellArray[0][0].setRules(9);
		CellArray.cellArray[1][0].setRules(9);
		assertEquals(2, cells.getNumberOfRules());
		// Two rules held by 2 cells each: p is 0.5 twice, so the entropy is 1 bit.
		assertEquals(1.0, cells.getEntropy(), 1e-9);
	}
}
