/*
 * Checks that a PreferencesReader built with no prefs.txt writes the current shared values into
 * it, and that a rewritten file then sets those values and resizes the static grid.
 */
package firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class PreferencesReaderTest {
	
	@Test
	public void writesDefaultsThenReadsTheFile() throws IOException {
		File prefs = new File("prefs.txt");
		prefs.delete();
		new PreferencesReader();
		String written = new String(Files.readAllBytes(prefs.toPath()));
		// The newline on each side requires the key to sit on a line of its own, with at least one
		// line before it.
		assertTrue(written.contains("\nxCells " + shared.xCells + "\n"));
		assertTrue(written.contains("\nmutateStep " + shared.mutateStep + "\n"));
		assertTrue(written.contains("\nC " + shared.C + "\n"));
		
		FileWriter out = new FileWriter(prefs);
		out.write("# comment\nxCells 6\nyCells 5\ndefaultUpdateMethod 1\nmutateStep 9\nC 7\n");
		out.close();
		new PreferencesReader();
		// nCells is not in the file: 30 is derived from xCells 6 times yCells 5.
		assertEquals(30, shared.nCells);
		assertEquals(6, CellArray.cellArray.length);
		assertEquals(5, CellArray.cellArray[0].length);
		assertEquals(1, new CellArray().getUpdateMethod());
		assertEquals(9, shared.mutateStep);
		assertEquals(7, shared.C);
	}
}
