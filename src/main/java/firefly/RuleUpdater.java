/*
 * Searches for cellular-automaton rules under which every cell of the grid ends up blinking on and
 * off in step. testAllRules walks rule numbers one at a time, applies each to all cells and keeps
 * the ones that pass testIfWorking on repeated runs. findRuleSet instead runs a genetic algorithm
 * in which each cell holds its own rule. evolve scores those rules over shared.C random starts,
 * and crossAndMutate then replaces each cell's rule with a mix of its fitter neighbours' rules.
 * All state lives in static fields here and in shared and CellArray, so every call works on one
 * grid and one current rule.
 */
package firefly;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Searches for automata rules, either by testing every rule number in a range
 * or by evolving the cells' rules with a genetic algorithm.
 */
public class RuleUpdater 
{
	  /**
	   * findRuleSet polls this once per generation, clears it and leaves its loop when it is true.
	   */
	  public static boolean stopRequested = false;
	  public static boolean searchInProgress = false;

	  /**
	   * The rule number last applied to every cell by testAllRules, nextRule or previousRule;
	   * setRule only records a number without applying it.
	   */
	  private static long currentRule = shared.startAtRuleNumber;
	  /**
	   * One-shot flag: findRuleSet rerandomizes the population only while it is true, and sets it
	   * back to true whenever it was false, so a single continueEvolution keeps the current rules
	   * for just one run.
	   */
	  private static boolean restartGeneticAlgorithm = true;

	  /**
	   * Tries |stopAtRuleNumber - startAtRuleNumber| consecutive rule numbers, starting at
	   * startAtRuleNumber, and appends each rule that passes testRule to possible_rules.txt.
	   * Returns false in every case.
	   */
	  public static boolean testAllRules()
	  {

	    boolean result = false;
	    PrintWriter out = null; 

	    try {
	          out = new PrintWriter( new BufferedWriter( new FileWriter( "possible_rules.txt") ) );
	    } 
	    catch (IOException e) {
	    	System.out.println( "Problem with file output : \"possible_rules.txt\"" );
	    	// The rules are still tested and printed, but not written
	    	out = new PrintWriter( Writer.nullWriter() );
	    }

	    new CellArray();
	    currentRule = shared.startAtRuleNumber;
	    CellArray.setAutomataRules(shared.startAtRuleNumber);
	    // The count is an absolute difference, but nextRule always counts upward, so with start 10
	    // and stop 4 the rules 10 to 15 are tried.
	    for (long i = 0; i < Math.abs( shared.stopAtRuleNumber - shared.startAtRuleNumber );i++)
	    {
	      // Progress output prints a full line every 50000 rules and otherwise a dot every 1500; i
	      // = 0 prints the line.
	      if (i % 50000 == 0)
	      {
	        System.out.println( "\nTesting rule number " + currentRule );
	      }
	      else if (i % 1500 == 0)
	      {
	        System.out.print( '.' );
	      }

	      // Fails fast, because testRule returns on the first run that does not synchronise.
	      result = testRule( shared.numberOfTests );

	      if (result)
	      {
	        System.out.println( "A rule seemed to work : " + currentRule + " - Number of testes made : " + shared.numberOfTests );

	        Toolkit.getDefaultToolkit().beep();

	        // Each passing rule is flushed at once, so the file keeps the results found so far if
	        // the loop is cut short.
	        out.println( currentRule );
	        out.flush();
	      }

	      nextRule(); //advance currentRule and apply it to the cells
	    }

	    out.close();

	    System.out.println( "All rules for this kind of neighbourhood have been tested\n" );

	    return false;
	  }

	  /**
	   * Runs testIfWorking up to numberOfTime times from fresh random states and succeeds only if
	   * every run passes; a numberOfTime of zero or less returns true without testing. Every fifth
	   * iteration moves the threshold bar to the percent done, e.g. i = 10 of 20 gives 50.
	   */
	  public static boolean testRule(int numberOfTime)
	  {
	    boolean result = true;

	    for (int i = 0; i < numberOfTime; i++)
	    {
	      result &= testIfWorking();

	      if (result == false)
	      {
	        return false;
	      }

	      if (i % 5 == 0)
	      {
	    	  FireflyApplet.setThresholdBarValue((int)(100.0D * ((double) i / numberOfTime)));
	      }
	    }

	    return true;
	  }

	  /**
	   * Only stores the number; the cells keep their rules until nextRule or previousRule applies
	   * one.
	   */
	  public static void setRule(long i)
	  {
	    currentRule = i;
	  }

	  public static long getCurrentRule()
	  {
	    return currentRule;
	  }

	  /**
	   * Steps back one rule, stopping at 0, and applies the result to all cells.
	   */
	  public static long previousRule()
	  {
		  if (currentRule > 0)
			  currentRule--;
	    assert currentRule >= 0 : currentRule;

	    new CellArray();
	    CellArray.setAutomataRules(currentRule);

	    return currentRule;
	  }

	  /**
	   * Steps forward one rule, stopping at Long.MAX_VALUE so the counter cannot wrap to a
	   * negative number, and applies the result to all cells.
	   */
	  public static long nextRule()
	  {
		  if (currentRule < Long.MAX_VALUE)
			  currentRule++;

	    new CellArray();
	    CellArray.setAutomataRules(currentRule);

	    return currentRule;
	  }

	  public static void findRules()
	  {
	    findRuleSet();
	  }

	  /**
	   * Runs up to shared.mutateStep generations of the genetic algorithm and returns true only if
	   * some generation reached an average fitness of 1.0. Progress goes to fitness.dat,
	   * nbRules.dat and entropy.dat, one line per logged generation.
	   */
	  private static boolean findRuleSet()
	  {

	    // alternateColor is black for the run and restored at the end; crossAndMutate overwrites
	    // it for each cell in the meantime.
	    Color oldColor = shared.alternateColor;
	    shared.alternateColor = Color.black;

	    CellArray cells = new CellArray();

	    PrintWriter fitWriter = null;
	    PrintWriter numberRulesWriter = null;
	    PrintWriter entropyWriter = null;

	    FireflyApplet.setProgressBarValue(0);
	    FireflyApplet.setProgressBarMax(shared.mutateStep);

	    try
	    {
	      fitWriter = new PrintWriter(new BufferedWriter(new FileWriter("fitness.dat")));
	      numberRulesWriter = new PrintWriter(new BufferedWriter(new FileWriter("nbRules.dat")));
	      entropyWriter = new PrintWriter(new BufferedWriter(new FileWriter("entropy.dat")));
	    }
	    catch(Exception ex)
	    {
	      ex.printStackTrace();
	      // The search still runs; a file that could not be created is not written
	      if (fitWriter == null) fitWriter = new PrintWriter(Writer.nullWriter());
	      if (numberRulesWriter == null) numberRulesWriter = new PrintWriter(Writer.nullWriter());
	      if (entropyWriter == null) entropyWriter = new PrintWriter(Writer.nullWriter());
	    }

	    // A fresh start gets random rules, random states and zeroed fitness; otherwise the rules
	    // left by the previous run are kept.
	    if (restartGeneticAlgorithm)
	    {
	      CellArray.randomizeRules();
	      CellArray.randomizeState();
	      CellArray.resetFitness();
	    }
	    else {
	      restartGeneticAlgorithm = true;
	    }
	    boolean evolveResult = false;
	    for (int i = 0; i < shared.mutateStep; i++)
	    {
	      evolveResult = evolve();

	      // A perfect generation logs a fitness of exactly 1.0 and stops the loop. crossAndMutate
	      // was not applied, so the printed rules are the ones that scored.
	      if (evolveResult)
	      {
	        System.out.println( "Current generation : " + i );
	        CellArray.dumpRules();

	        fitWriter.println(1.0D);
	        fitWriter.flush();

	        numberRulesWriter.println(cells.getNumberOfRules());
	        numberRulesWriter.flush();

	        entropyWriter.println(cells.getEntropy());
	        entropyWriter.flush();

	        break;
	      }
	      
	      // shared.updateRate is a divisor and must be positive; with 10, generations 0, 10, 20
	      // and so on refresh the display and add a line to each data file.
	      if (i % shared.updateRate == 0)
	      {
	        double average = cells.getFitnessAverage();
	        FireflyApplet.setThresholdBarValue( (int)(100.0D * average ) );
	        FireflyApplet.setFitnessLabel( average );

	        FireflyApplet.setGenerationLabel( i  );
	        FireflyApplet.setProgressBarValue( i + 1 );
	        FireflyApplet.askRepaint();

	        fitWriter.println(cells.getFitnessAverage());
	        fitWriter.flush();

	        numberRulesWriter.println(cells.getNumberOfRules());

	        numberRulesWriter.flush();

	        entropyWriter.println(cells.getEntropy());
	        entropyWriter.flush();
	      }

	      if (i % 1000 == 0) System.out.print('.');

	      // The stop request is consumed here, so a later search starts without it.
	      if (stopRequested) {
	        stopRequested = false;
	        break;
	      }
	    }
	    fitWriter.close();
	    numberRulesWriter.close();
	    entropyWriter.close();

	    // Every cell is painted blue once the search ends, replacing the fitness colours set by
	    // crossAndMutate.
	    for (int i = 0; i < shared.xCells; i++) {
	      for (int j = 0; j < shared.yCells; j++) {
	    	  CellArray.cellArray[i][j].setColor(Color.blue);
	      }
	    }
	    shared.alternateColor = oldColor;

	    FireflyApplet.setProgressBarValue(shared.mutateStep);
	    return evolveResult;
	  }

	  /**
	   * Clears the restart flag, so the next findRuleSet keeps the current rules instead of
	   * randomizing them.
	   */
	  public static void continueEvolution()
	  {
	    restartGeneticAlgorithm = false;
	    findRules();
	  }

	  /**
	   * Scores one generation: fitness is reset, then CellArray.updateFitness accumulates it over
	   * shared.C runs from random states. A perfect average returns true and leaves the rules
	   * unchanged; otherwise the rules are bred for the next generation.
	   */
	  private static boolean evolve()
	  {
	    CellArray cells = new CellArray();

	    CellArray.resetFitness();

	    for (int c = 0; c < shared.C; c++) {
	      CellArray.randomizeState();
	      CellArray.runAutomata();
	      CellArray.updateFitness();
	    }

	    double average = cells.getFitnessAverage();
	    if (average == 1.0D)
	    {
	      Toolkit.getDefaultToolkit().beep();
	      return true;
	    }

	    crossAndMutate();

	    return false;
	  }

	  /**
	   * Replaces each cell's rule based on how many neighbours have strictly higher fitness. With
	   * no fitter neighbour the rule stays, with one the best neighbour's rule is mutated, and
	   * with two the best two are crossed over. With three or more, two distinct rules among the
	   * three fittest are crossed. Cells are changed in place row by row, so a neighbour visited
	   * earlier offers its new rule with its old fitness.
	   */
	  public static void crossAndMutate()
	  {
	    new CellArray();
	    // Fitness is asserted to lie between 0 and shared.C.
	    int maxFitness = shared.C;

	    for (int j = 0; j < shared.yCells; j++)
	    {
	      for (int i = 0; i < shared.xCells; i++)
	      {
	        Cell currentCell = CellArray.cellArray[i][j];
	        int myFitness = currentCell.getFitness();

	        assert (myFitness >= 0) && (myFitness <= maxFitness) : myFitness;

	        int fitterThanMe = 0;

	        if (myFitness == maxFitness) {
	          currentCell.setColor(Color.cyan);
	        }
	        else {
	          // Blue grows with fitness: with C = 100, a fitness of 50 gives blue 127 (255 * 50 /
	          // 100 = 127.5, truncated).
	          currentCell.setColor(new Color( 50, 50, (int)(255.0D * myFitness / maxFitness)));
	        }

	        shared.alternateColor =  currentCell.getColor();

	        // null means no neighbour is fitter, so the cell keeps its rule.
	        RuleListResult ruleListResult = createRuleList(i, j, myFitness);

	        if (ruleListResult != null)
	        {
	          LinkedList ruleList = ruleListResult.ruleList;
	          fitterThanMe = ruleListResult.fitterThanMe;

	          // The list holds at least four neighbours sorted by fitness, so indexes 0 to 2
	          // exist.
	          long maxFitRule = ((RuleStruct)ruleList.get(0)).rule;
	          long secondBestFitRule = ((RuleStruct)ruleList.get(1)).rule;
	          long thirdBestFitRule = ((RuleStruct)ruleList.get(2)).rule;

	          // The fitterThanMe fitter neighbours head the sorted list, so each case draws only
	          // from neighbours fitter than this cell.
	          switch (fitterThanMe)
	          {
	            case 1:
	              assert maxFitRule >= 0L : maxFitRule;

	              maxFitRule = mutate(maxFitRule);
	              try
	              {
	                currentCell.setRules(maxFitRule);
	              }
	              catch (Exception e)
	              {
	                e.printStackTrace();
	                System.out.println("Could not set the rules correctly during genetic mutation");
	              }
	              break;
	            case 2: long resultRule = crossover(maxFitRule, secondBestFitRule);
	              assert (resultRule >= 0L) : resultRule;

	              resultRule = mutate(resultRule);
	              try
	              {
	                currentCell.setRules(resultRule);
	              }
	              catch (Exception e)
	              {
	                e.printStackTrace();
	                System.out.println("Could not set the rules correctly during genetic mutation");
	              }
	              break;
	            default:
	              assert (fitterThanMe > 0);

	              // pick two different rules among the three fittest neighbours
	              int firstRuleIndex = shared.randomGen.nextInt( 3 );
	              int secondRuleIndex;
	              for (secondRuleIndex = shared.randomGen.nextInt( 3 ); 
	              		firstRuleIndex == secondRuleIndex;
	              		secondRuleIndex = shared.randomGen.nextInt(3)
	              		) 
	              {
	                
	              }
	              long firstRule = ((RuleStruct)ruleList.get(firstRuleIndex)).rule;
	              long secondRule = ((RuleStruct)ruleList.get(secondRuleIndex)).rule;

	              resultRule = crossover(firstRule, secondRule);
	              resultRule = mutate(resultRule);
	              try
	              {
	                currentCell.setRules(resultRule);
	              }
	              catch (Exception e)
	              {
	                e.printStackTrace();
	                System.out.println("Could not set the rules correctly during genetic mutation");
	              }
	          }
	        }
	      }
	    }
	  }

	  /**
	   * Runs the automaton from one random state, then checks four successive states: each cell
	   * scores a point for being on at steps 0 and 2 and off at steps 1 and 3. Passes only if
	   * every cell scores 4, that is, the whole grid goes on, off, on, off in step.
	   */
	  public static boolean testIfWorking()
	  {

	    int[][] tempFit = new int[shared.xCells][shared.yCells];

	    new CellArray();
	    CellArray.randomizeState();
	    CellArray.runAutomata();

	    boolean startingAt = true;
	    boolean theOther = !startingAt;

	    for (int step = 0; step < 4; step++)
	    {
	      for (int j = 0; j < shared.yCells; j++) {
	        for (int i = 0; i < shared.xCells; i++) {
	          Cell currentCell = CellArray.cellArray[i][j];

	          if (step % 2 == 0) {
	            if (currentCell.isOn() == startingAt) {
	              tempFit[i][j] += 1;
	            }
	          }
	          else if (currentCell.isOn() == theOther) {
	            tempFit[i][j] += 1;
	          }
	        }
	      }

	      // The state advances after each check, so step 0 checks the state that runAutomata left.
	      CellArray.updateAutomata();
	    }

	    for (int j = 0; j < shared.yCells; j++) 
	      for (int i = 0; i < shared.xCells; i++)
	      {
	        int cellFitness = tempFit[i][j];

	        assert (cellFitness >= 0) && (cellFitness <= 4) : cellFitness;

	        if (cellFitness < 4)
	        {
	          return false;
	        }
	      }
	    return true;
	  }

	  /**
	   * With probability shared.probMutation, flips one random bit among the low rule_size bits,
	   * e.g. 5 (101) with bit 1 gives 7 (111); otherwise returns value unchanged.
	   */
	  public static long mutate(long value)
	  {
	    assert value >= 0L : value;

	    if (shared.randomGen.nextDouble() <= shared.probMutation)
	    {
	      long shift = shared.randomGen.nextInt(shared.rule_size);

	      value ^= (long)Math.pow(2.0D, shift);

	      assert (value >= 0L) && (value <= shared.maxRule) : value;

	      return value;
	    }

	    return value;
	  }

	  /**
	   * Builds the child from the least significant bit up, taking each bit from first or second
	   * on a coin flip. The loop runs rule_size - 1 times, so only bits 0 to rule_size - 2 can be
	   * set.
	   */
	  public static long uniform_crossover(long first, long second)
	  {
	    long result = 0L;

	    long bit = 1L;
	    for (int i = 0; i < shared.rule_size - 1 ; i++)
	    {
	      if (shared.randomGen.nextBoolean())
	      {
	        if ((first & 0x1L) == 1L) {
	          result += bit;
	        }
	      }
	      else if ((second & 0x1L) == 1L) {
	        result += bit;
	      }

	      bit *= 2L;
	      first >>>= 1L;
	      second >>>= 1L;
	    }

	    assert (result >= 0L) : result;

	    return result;
	  }

	  /**
	   * One-point crossover on binary strings rule_size digits long, most significant digit first:
	   * the child takes first's leading cross_point digits and second's remaining ones. With
	   * rule_size 4, first 12 (1100), second 3 (0011) and cross_point 2, the result is 1111 = 15;
	   * a cross_point of 0 returns second unchanged.
	   */
	  public static long crossover(long first, long second)
	  {
	    String result;
	    String firstBits = Long.toBinaryString( first ); 
	    String secondBits = Long.toBinaryString( second );

	    String zeroes =  "";
	    // Left-pads with zeros so both strings line up digit for digit; the assert requires that
	    // the rule has no bits above rule_size.
	    for (int i = 0; i < shared.rule_size - firstBits.length(); i++) {
	      zeroes =  "0".concat(zeroes);
	    }
	    firstBits = zeroes.concat( firstBits );
	    assert firstBits.length() == shared.rule_size : firstBits.length();

	    zeroes =  "";
	    for (int i = 0; i < shared.rule_size - secondBits.length();i++) {
	    	 zeroes =  "0".concat(zeroes);
	    }
	    secondBits = zeroes.concat( secondBits );
	    assert secondBits.length() == shared.rule_size : secondBits.length();

	    int cross_point = shared.randomGen.nextInt(shared.rule_size);

	    if (cross_point != shared.rule_size)
	      result = firstBits.substring( 0, cross_point ).concat( secondBits.substring( cross_point, shared.rule_size ) );
	    else
	      result = firstBits;

	    assert result.length() == shared.rule_size : result.length();

	    return Long.parseLong(result, 2);
	  }

	  /**
	   * Gathers the fitness and rule of the four edge neighbours, plus the four diagonal ones when
	   * the update method is non-zero, wrapping around the grid edges. Returns null if no
	   * neighbour is strictly fitter than myFitness. Otherwise returns all gathered neighbours
	   * sorted by decreasing fitness, with the count of fitter ones.
	   */
	  private static RuleListResult createRuleList(int i, int j, int myFitness)
	  {
	    CellArray cells = new CellArray();

	    int fitterThanMe = 0;

	    RuleStruct up = new RuleStruct();
	    RuleStruct right = new RuleStruct();
	    RuleStruct down = new RuleStruct();
	    RuleStruct left = new RuleStruct();
	    RuleStruct ne = new RuleStruct();
	    RuleStruct se = new RuleStruct();
	    RuleStruct sw = new RuleStruct();
	    RuleStruct nw = new RuleStruct();

	    // Wrap: i + 1 modulo xCells sends the last column's right neighbour to column 0.
	    right.fitness = CellArray.cellArray[((i + 1) % shared.xCells)][j].getFitness();
	    right.rule = CellArray.cellArray[((i + 1) % shared.xCells)][j].getIntRule();

	    down.fitness = CellArray.cellArray[i][((j + 1) % shared.yCells)].getFitness();
	    down.rule = CellArray.cellArray[i][((j + 1) % shared.yCells)].getIntRule();

	    // Java's % keeps the sign, so the left and upper neighbours of index 0 are chosen
	    // explicitly.
	    if (i == 0)
	    {
	      left.fitness = CellArray.cellArray[(shared.xCells - 1)][j].getFitness();
	      left.rule = CellArray.cellArray[(shared.xCells - 1)][j].getIntRule();
	    }
	    else {
	      left.fitness = CellArray.cellArray[(i - 1)][j].getFitness();
	      left.rule = CellArray.cellArray[(i - 1)][j].getIntRule();
	    }

	    if (j == 0)
	    {
	      up.fitness = CellArray.cellArray[i][(shared.yCells - 1)].getFitness();
	      up.rule = CellArray.cellArray[i][(shared.yCells - 1)].getIntRule();
	    }
	    else {
	      up.fitness = CellArray.cellArray[i][(j - 1)].getFitness();
	      up.rule = CellArray.cellArray[i][(j - 1)].getIntRule();
	    }

	    assert (up.rule >= 0L) && (up.rule <= shared.maxRule) : up.rule;
	    assert (right.rule >= 0L) && (right.rule <= shared.maxRule): right.rule;
	    assert (down.rule >= 0L) && (down.rule <= shared.maxRule): down.rule;
	    assert (left.rule >= 0L) && (left.rule <= shared.maxRule) : left.rule;

	    if (cells.getUpdateMethod() != 0)
	    {

	      if (j == 0)
	      {
	        ne.fitness = CellArray.cellArray[((i + 1) % shared.xCells)][(shared.yCells - 1)].getFitness();
	        ne.rule = CellArray.cellArray[((i + 1) % shared.xCells)][(shared.yCells - 1)].getIntRule();
	      }
	      else {
	        ne.fitness = CellArray.cellArray[((i + 1) % shared.xCells)][(j - 1)].getFitness();
	        ne.rule = CellArray.cellArray[((i + 1) % shared.xCells)][(j - 1)].getIntRule();
	      }

	      se.fitness = CellArray.cellArray[((i + 1) % shared.xCells)][((j + 1) % shared.yCells)].getFitness();
	      se.rule = CellArray.cellArray[((i + 1) % shared.xCells)][((j + 1) % shared.yCells)].getIntRule();

	      if (i == 0)
	      {
	        sw.fitness = CellArray.cellArray[(shared.xCells - 1)][((j + 1) % shared.yCells)].getFitness();
	        sw.rule = CellArray.cellArray[(shared.xCells - 1)][((j + 1) % shared.yCells)].getIntRule();
	      }
	      else {
	        sw.fitness = CellArray.cellArray[(i - 1)][((j + 1) % shared.yCells)].getFitness();
	        sw.rule = CellArray.cellArray[(i - 1)][((j + 1) % shared.yCells)].getIntRule();
	      }

	      if ((i == 0) && (j == 0))
	      {
	        nw.fitness = CellArray.cellArray[(shared.xCells - 1)][(shared.yCells - 1)].getFitness();
	        nw.rule = CellArray.cellArray[(shared.xCells - 1)][(shared.yCells - 1)].getIntRule();
	      }
	      else if (i == 0) {
	        nw.fitness = CellArray.cellArray[(shared.xCells - 1)][(j - 1)].getFitness();
	        nw.rule = CellArray.cellArray[(shared.xCells - 1)][(j - 1)].getIntRule();
	      } else if (j == 0) {
	        nw.fitness = CellArray.cellArray[(i - 1)][(shared.yCells - 1)].getFitness();
	        nw.rule = CellArray.cellArray[(i - 1)][(shared.yCells - 1)].getIntRule();
	      }
	      else {
	        nw.fitness = CellArray.cellArray[(i - 1)][(j - 1)].getFitness();
	        nw.rule = CellArray.cellArray[(i - 1)][(j - 1)].getIntRule();
	      }
	    }

	    fitterThanMe = right.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	    fitterThanMe = down.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	    fitterThanMe = left.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	    fitterThanMe = up.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;

	    if (cells.getUpdateMethod() != 0)
	    {
	      fitterThanMe = nw.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	      fitterThanMe = ne.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	      fitterThanMe = sw.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	      fitterThanMe = se.fitness > myFitness ? fitterThanMe + 1 : fitterThanMe;
	    }
	    assert (fitterThanMe >= 0) && (fitterThanMe < 9);

	    if (fitterThanMe == 0)
	    {
	      return null;
	    }

	    LinkedList ruleList = new LinkedList();
	    // Collections.sort is stable, so neighbours of equal fitness keep this order: left, down,
	    // right, up, preceded by sw, se, ne, nw when there are eight neighbours.
	    ruleList.addFirst(up);
	    ruleList.addFirst(right);
	    ruleList.addFirst(down);
	    ruleList.addFirst(left);

	    if (cells.getUpdateMethod() != 0)
	    {
	      ruleList.addFirst(nw);
	      ruleList.addFirst(ne);
	      ruleList.addFirst(se);
	      ruleList.addFirst(sw);
	    }
	    // sort neighbours by decreasing fitness
	    Collections.sort(ruleList, new Comparator()
	    {
	      // Returns -1 when the first is fitter, which puts fitter neighbours first.
	      public int compare(Object o1, Object o2)
	      {
	        int val1 = ((RuleUpdater.RuleStruct)o1).fitness;
	        int val2 = ((RuleUpdater.RuleStruct)o2).fitness;

	        if (val1 > val2)
	          return -1;
	        if (val1 == val2) {
	          return 0;
	        }
	        return 1;
	      }
	    });
	    assert (((RuleStruct)ruleList.get(0)).fitness >= ((RuleStruct)ruleList.get(1)).fitness);
	    assert (((RuleStruct)ruleList.get(1)).fitness >= ((RuleStruct)ruleList.get(2)).fitness);
	    assert (((RuleStruct)ruleList.get(2)).fitness >= ((RuleStruct)ruleList.get(3)).fitness);

	    RuleListResult result = new RuleListResult();
	    result.ruleList = ruleList;
	    result.fitterThanMe = fitterThanMe;

	    return result;
	  }

	  /**
	   * Result of createRuleList: the sorted neighbours and how many of them are strictly fitter
	   * than the cell.
	   */
	  static class RuleListResult
	  {
	    public LinkedList ruleList;
	    public int fitterThanMe;
	  }

	  /**
	   * One neighbour's rule number and fitness.
	   */
	  static class RuleStruct
	  {
	    public long rule;
	    public int fitness;
	  }
}
