package firefly;

/**
 * Moore neighbourhood: the eight surrounding cells and the cell itself. A rule has only
 * shared.rule_size lines, so the table line counts lit cells instead of giving each a bit.
 */
public class MooreUpdater implements StateUpdater{
	
	// "# Neighbours": the cell itself is told apart from the eight around it
	private boolean selfApart;
	
	public MooreUpdater(boolean selfApart) {
		this.selfApart = selfApart;
	}
	
	public void calcState() {
		
		// The grid is rebuilt only when the shared size has changed, so the indexes below stay in
		// range.
		new CellArray();
		
		// Snapshot all states first so every cell reads its neighbours' old values.
		boolean[][] state = new boolean[shared.xCells][shared.yCells];
		
		for(int y = 0; y < shared.yCells; ++y)
			for(int x = 0; x < shared.xCells; ++x)
					state[x][y] = CellArray.cellArray[x][y].isOn();
		
		for(int y = 0; y < shared.yCells; ++y)
			for(int x = 0; x < shared.xCells; ++x) {
				
				// Lit cells among the eight around; edges wrap, so x=0 reads column xCells-1.
				int around = 0;
				for(int dy = -1; dy <= 1; ++dy)
					for(int dx = -1; dx <= 1; ++dx)
						if((dx != 0 || dy != 0) && state[(x + dx + shared.xCells) % shared.xCells][(y + dy + shared.yCells) % shared.yCells])
							around++;
				
				int self = state[x][y] ? 1 : 0;
				
				// Moore: 0..9 lit cells in the 3x3 block. # Neighbours: 2 x around + self, 0..17.
				((VonNeumannCell) CellArray.cellArray[x][y]).setTableLine(selfApart ? 2 * around + self : around + self);
			}
	}

}
