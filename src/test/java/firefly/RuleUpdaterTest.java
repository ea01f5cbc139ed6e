/*
 * Drives RuleUpdater on a 4 x 3 grid: stepping the rule number, scoring a rule, the brute-force
 * range search and its results file, and the genetic search with its three data files, including
 * runs where a file path is blocked by a directory.
 */
package firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class RuleUpdaterTest {
	
	/**
	 * CellArray keeps its grid and update method in static fields, so each test resets them here
	 * rather than inheriting them from an earlier test.
	 */
	@Before
	public void smallGrid() {
		new CellArray().changeAutomataSize(4, 3);
		new CellArray().setUpdateMethod(0);
	}
	
	private static void assertEveryCellHolds(long rule) {
		for(int x = 0; x < shared.xCells; x++)
			for(int y = 0; y < shared.yCells; y++)
				assertEquals(rule, CellArray.cellArray[x][y].getIntRule());
	}
	
	private static Vector readLines(String file) throws IOException {
		Vector lines = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(file));
		for(String line = in.readLine(); line != null; line = in.readLine())
			lines.add(line);
		in.close();
		return lines;
	}
	
	@Test
	public void nextAndPreviousInstallTheNeighbouringRule() {
		// RuleUpdater's current rule and the cells' rules are set separately, so both are made to
		// agree before stepping.
		RuleUpdater.setRule(41);
		CellArray.setAutomataRules(41);
		assertEquals(42, RuleUpdater.nextRule());
		assertEveryCellHolds(42);
		assertEquals(41, RuleUpdater.previousRule());
		assertEveryCellHolds(41);
		
		// From 0, previousRule stays at 0 instead of going negative.
		RuleUpdater.setRule(0);
		assertEquals(0, RuleUpdater.previousRule());
		assertEveryCellHolds(0);
	}
	
	@Test
	public void ruleZeroDoesNotWork() {
		// With every table line of the rule 0, no cell can turn on, so no cell blinks.
		CellArray.setAutomataRules(0);
		assertFalse(RuleUpdater.testRule(5));
	}
	
	@Test
	public void bruteForceWritesEveryRuleThatPasses() throws IOException {
		// a rule left in the field before must not shift the range
		RuleUpdater.setRule(100);
		shared.numberOfTests = 0;
		// Range 5 to 9: rules 5 to 8 are written to the file, while 9 is only left installed in
		// every cell.
		shared.startAtRuleNumber = 5;
		shared.stopAtRuleNumber = 9;
		RuleUpdater.testAllRules();
		assertEquals("[5, 6, 7, 8]", readLines("possible_rules.txt").toString());
		assertEveryCellHolds(9);
		
		// the results file cannot be created: the rules are still tested
		File blocked = new File("possible_rules.txt");
		blocked.delete();
		// A directory at the file's path makes opening it for writing fail.
		blocked.mkdir();
		try {
			RuleUpdater.testAllRules();
			assertEveryCellHolds(9);
		} finally {
			blocked.delete();
		}
	}
	
	@Test
	public void geneticSearchWritesItsDataFiles() throws IOException {
		shared.mutateStep = 4;
		shared.updateRate = 1;
		shared.C = 3;
		RuleUpdater.stopRequested = false;
		RuleUpdater.findRules();
		
		Vector fitness = readLines("fitness.dat");
		Vector rules = readLines("nbRules.dat");
		Vector entropy = readLines("entropy.dat");
		assertFalse(fitness.isEmpty());
		// Each file gets one line per written entry, so all three have the same length.
		assertEquals(fitness.size(), rules.size());
		assertEquals(fitness.size(), entropy.size());
		for(int i = 0; i < fitness.size(); i++) {
			double f = Double.parseDouble((String) fitness.get(i));
			int n = Integer.parseInt((String) rules.get(i));
			double e = Double.parseDouble((String) entropy.get(i));
			assertTrue(f >= 0 && f <= 1);
			// 12 is the cell count (4 x 3); entropy peaks at log2 n when n rules each hold an
			// equal share of cells, e.g. 4 rules give 2 bits.
			assertTrue(n >= 1 && n <= 12);
			assertTrue(e >= 0 && e <= Math.log(n) / Math.log(2) + 1e-9);
		}
		
		// a data file that cannot be created: the search still runs and writes the others
		File blocked = new File("entropy.dat");
		blocked.delete();
		blocked.mkdir();
		try {
			RuleUpdater.findRules();
			assertFalse(readLines("fitness.dat").isEmpty());
		} finally {
			blocked.delete();
		}
	}
	
	@Test
	public void continueKeepsTheCurrentRules() {
		// rule 0 scores nothing anywhere, so no cell has a fitter neighbour to breed from
		CellArray.setAutomataRules(0);
		shared.mutateStep = 2;
		shared.C = 2;
		RuleUpdater.stopRequested = false;
		RuleUpdater.continueEvolution();
		assertEveryCellHolds(0);
	}
}
