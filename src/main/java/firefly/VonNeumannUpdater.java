/*
 * Computes, for every cell of a grid that wraps at its edges, a 5-bit index from its own state and
 * its four neighbours' states, and passes it to that cell via setTableLine.
 */
package firefly;

public class VonNeumannUpdater implements StateUpdater{
	
	public void calcState() {
		
		new CellArray();
		
		// Copies all states first, so every index comes from the same snapshot.
		boolean[][] state = new boolean[shared.xCells][shared.yCells];
		
		for(int y = 0; y < shared.yCells; ++y)
			for(int x = 0; x < shared.xCells; ++x)
					state[x][y] = CellArray.cellArray[x][y].isOn();
		
		// Bit weights are above 16, right 8, below 4, left 2 and self 1, so a cell that is on with
		// only its upper neighbour on gets 17.
		int tableLine = 0;
		
		for(int y = 0; y < shared.yCells; ++y)
			for(int x = 0; x < shared.xCells; ++x) {
				
				// Row 0 wraps to the last row, just as column 0 wraps to the last column below.
				if(y == 0) {
					if(state[x][shared.yCells - 1]) tableLine += 16;
				} else if(state[x][y - 1]) tableLine += 16;

				if(state[(x + 1) % shared.xCells][  y]) tableLine += 8;
				if(state[  x][(y + 1) % shared.yCells]) tableLine += 4;
				
				if(x == 0) {
					if(state[shared.xCells - 1][y]) tableLine += 2;
				} else if(state[x - 1][y]) tableLine += 2;
				
				if(state[x][y]) tableLine += 1;
				
				((VonNeumannCell) CellArray.cellArray[x][y]).setTableLine(tableLine);
				// Reset so the next cell's sum starts at zero.
				tableLine = 0;
			}
		
		assert (tableLine >= 0 && tableLine <= 31) : tableLine;
	}

}
