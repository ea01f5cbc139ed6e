package firefly;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

// The grid of cells, shown inside the applet's gridContainer
public class DisplayWindow extends JPanel
{
  // Set by "Display rules": the next paint shows the rules instead of the states
  boolean showRules = false;

  public DisplayWindow()
  {
    // gridContainer has a null layout (214x134 with its border), so the grid places itself
    setBounds(2, 2, 210, 130);
  }

  // The number of cells has changed: make the cell array match it
  public void newNbCell()
  {
    new CellArray();
    repaint();
  }

  // Paints each cell in a colour made from its rule number
  public void paintRules()
  {
    showRules = true;
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    for (int x = 0; x < shared.xCells; x++)
    {
      for (int y = 0; y < shared.yCells; y++)
      {
        Cell cell = CellArray.cellArray[x][y];
        if (showRules)
        {
          long rule = cell.getIntRule();
          // Folds the bits above 23 onto the low 24 bits that Color(int) reads as RGB, so rules
          // that differ only in high bits can still get different colours.
          g.setColor(new Color((int)(rule ^ (rule >>> 24))));
        }
        else if (cell.isOn())
          g.setColor(cell.getColor());
        else
          g.setColor(shared.alternateColor);

        // Edges from the cell's position, so the cells fill the panel; a pixel is left between them
        int left = x * getWidth() / shared.xCells;
        int top = y * getHeight() / shared.yCells;
        // Width up to the next cell's edge, less 1; e.g. a width of 210 with 4 cells: cell 1
        // starts at 52, the next at 105, and it is drawn 52 wide.
        g.fillRect(left, top, (x + 1) * getWidth() / shared.xCells - left - 1, (y + 1) * getHeight() / shared.yCells - top - 1);
      }
    }
    // Rules show for this paint only; the next repaint shows the states again.
    showRules = false;
  }
}
