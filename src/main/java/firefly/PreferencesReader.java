/*
 * Loads simulation settings from a plain-text key/value file in the working directory into the
 * static fields of shared. If the file is missing or empty, it first writes one from the current
 * shared values. The constructor takes one of two paths: createPrefs writes a commented template,
 * or readPrefs parses an existing file line by line. Settings that change the grid size or the
 * neighbourhood are also passed to a CellArray after being stored.
 */
package firefly;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class PreferencesReader {
  /**
   * The path is relative, so it resolves against the process working directory.
   */
  File prefsFile;

  public PreferencesReader() {
    prefsFile = new File("prefs.txt");
    // A zero-length file counts as absent, so an emptied file is regenerated rather than read.
    // After createPrefs the file is not read back, since shared already holds the values just
    // written.
    if (!prefsFile.exists() || prefsFile.length() == 0) {
      System.out.println("\nIt seems that it's the first time you run this applet...\n");
      System.out.println("Creating default preferences file : \"prefs.txt\"\n");
      System.out.println("You can manually edit the file for your own default values\n");
      createPrefs();
    } else {
      readPrefs();
    }
  }

  public void readPrefs() {
    String currentLine;
    BufferedReader in;

    try {
      in = new BufferedReader(new FileReader(prefsFile));
      currentLine = in.readLine();
      while (currentLine != null) {
        // Blank lines and lines starting with '#' are skipped. Other lines are matched by key
        // prefix only, so lines with unknown keys are silently ignored.
        if (currentLine.length() != 0 && currentLine.charAt(0) != '#') {  // We skip comment lines and empty lines

          if (currentLine.startsWith("xCells")) {
            // The offset equals the key length ("xCells" is 6 characters), leaving only the value;
            // trim then drops the separating space.
            currentLine = currentLine.substring(6);
            currentLine = currentLine.trim(); // Clean up the string

            shared.xCells = Integer.parseInt(currentLine);
            // nCells uses whichever yCells is current, so in the generated order it is only final
            // after both lines. For example, xCells 40 gives 40 times the current yCells, then
            // yCells 30 gives 1200.
            shared.nCells = shared.xCells * shared.yCells; // We manually update the needed variables
            CellArray dummy = new CellArray(); // We should do something like a CellArray.changeAutomataSize()
            dummy.changeAutomataSize(shared.xCells, shared.yCells);
          } else if (currentLine.startsWith("yCells")) {
            currentLine = currentLine.substring(6);
            currentLine = currentLine.trim();

            shared.yCells = Integer.parseInt(currentLine);
            shared.nCells = shared.xCells * shared.yCells; // We manually update the needed variables
            CellArray dummy = new CellArray(); // Same remark than above
            dummy.changeAutomataSize(shared.xCells, shared.yCells);
          } else if (currentLine.startsWith("defaultUpdateMethod")) {
            // "defaultUpdateMethod" is 19 characters long; the generated template documents 0, 1
            // and 2 as its values.
            currentLine = currentLine.substring(19);
            currentLine = currentLine.trim();

            shared.defaultUpdateMethod = Integer.parseInt(currentLine);
            CellArray dummy = new CellArray(); // Same remark than above
            dummy.setUpdateMethod(shared.defaultUpdateMethod);
          } else if (currentLine.startsWith("probMutation")) {
            currentLine = currentLine.substring(12);
            currentLine = currentLine.trim();

            shared.probMutation = Float.parseFloat(currentLine);
          } else if (currentLine.startsWith("mutateStep")) {
            currentLine = currentLine.substring(10);
            currentLine = currentLine.trim();

            shared.mutateStep = Integer.parseInt(currentLine);
          } else if (currentLine.startsWith("numberOfTests")) { // Aka : 'robustness'
            currentLine = currentLine.substring(13);
            currentLine = currentLine.trim();

            shared.numberOfTests = Integer.parseInt(currentLine);
          } else if (currentLine.startsWith("C")) {
            currentLine = currentLine.substring(1);
            currentLine = currentLine.trim();

            shared.C = Integer.parseInt(currentLine);
          } else if (currentLine.startsWith("updateRate")) {
            currentLine = currentLine.substring(10);
            currentLine = currentLine.trim();

            shared.updateRate = Integer.parseInt(currentLine);
          }

        }
        currentLine = in.readLine();
      }
      in.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Error with the preference file... exiting");
      System.exit(1);
    }
  }

  public void createPrefs() {
    BufferedWriter out;

    try {
      // FileWriter creates the file or truncates it. Each value comes from shared's current static
      // fields, so the template reflects whatever shared was initialised with.
      out = new BufferedWriter(new FileWriter(prefsFile));
      out.write("#\n# Preferences for 2D Firefly Applet\n");
      out.write("# If you do something wrong, simply delete the file and\n");
      out.write("# another preference file will be generated\n");
      out.write("# You can add your own comments on a line starting with '#'\n");
      out.write("# Write any comment to contact@firefly.example\n#\n\n");
      out.write("# xCells and yCells represent the number of cells\n");
      out.write("xCells " + shared.xCells + "\n");
      out.write("yCells " + shared.yCells + "\n\n");
      out.write("# defaultUpdateMethod sets each cell neighbourhood\n");
      out.write("# 0 for Von Neumann neighbourhood\n");
      out.write("# 1 for Moore neighbourhood\n");
      out.write("# 2 for \"Number of neighbours\" neighbourhood\n");
      out.write("# The last type don't take the position of the surrounding \n");
      out.write("# cells but only their states\n");
      out.write("defaultUpdateMethod " + shared.defaultUpdateMethod + "\n\n");
      out.write("# probMutation is the probability that a mutation on a bit\n");
      out.write("# occur during genetic evolution\n");
      out.write("# Valid range is 0.0-1.0\n");
      out.write("probMutation " + shared.probMutation + "\n\n");
      out.write("# This parameter indicates what is the maximum number of\n");
      out.write("# generations when the genetic algorithm is used before\n");
      out.write("# the algorithm is resetted to fresh parameters\n");
      out.write("# A good value is 25000\n");
      out.write("mutateStep " + shared.mutateStep + "\n\n");
      out.write("# How many testes (maximum) are made to test if a rule is good or not\n");
      out.write("# Aka : it makes the cells blink in a synchronous way after a moment\n");
      out.write("# It's like the 'robustness' of a rule\n");
      out.write("numberOfTests " + shared.numberOfTests + "\n\n");
      out.write("# Runs between each mutation during genetic algorithm evolution\n");
      out.write("C " + shared.C + "\n");
      out.write("# We update all the data files, display... each generation % updateRate\n");
      // updateRate is written as the literal 30, not from shared, so the file's value can differ
      // from shared.updateRate.
      out.write("updateRate 30\n");

      // Any write failure lands in the empty catch below, which leaves shared untouched. A partly
      // written, non-empty file would then be read on the next start.
      out.flush();
      out.close();
    } catch (Exception e) {
    }
  }
}
