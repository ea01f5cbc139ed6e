package firefly;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class FireflyApplet extends JApplet
{
  //---Application specific-----------------------------------------------------------------------------------

  // Combo's content
  String displayComboText[] = {"Every frame", "One frame on two", "Every 4 frames"};
  String neighbourhoodComboText[]= {"Von Neumann","Moore","# Neighbours"};

  // Are we used from the command line ?
  static boolean mainCalled = false;

  // Automata update timer
  Timer timer;
  // Refresh delay for the above timer
  int timerDelay;

  int currentFrame=1;

  //---Default Applet stuff------------------------------------------------------------------------------------

  // Get a parameter value
  private boolean isStandalone = false;
  String firstParameter;

  public String getParameter(String key, String def)
  {
    // When run from main there is no applet context, so parameters come from JVM system
    // properties. In a browser they come from the applet tag, and def is used when the tag has
    // none.
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  // Constructor
  public FireflyApplet()
  {
    // Initial delay = default delay
    timerDelay = shared.defaultDelay;
    // Same for the motor slider
    speedSlider.setValue(shared.defaultDelay);
  }

  // Initialise the applet
  public void init()
  {
    try
    {
      firstParameter = getParameter("param0", "");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      // Do the automatic generation of GUI code

      jbInit();

      // Create and add the grid to the window
      gridContainer.setLayout(null);
      // gridContainer uses a null layout, so the grid is placed only by its own bounds.
      gridContainer.add(displayWindow, null);
      // Default refresh rate for the grid = one frame on two
      displayCombo.setSelectedIndex(1);
      // The continue button is disable by default
      continueButton.setEnabled(false);

      sizeXField.setText(Integer.toString(shared.xCells));
      sizeYField.setText(Integer.toString(shared.yCells));

      CellArray dummy=new CellArray();
      // The selection is read back from CellArray. Setting it fires the listener, which writes the
      // same method back.
      neighbourhoodCombo.setSelectedIndex(dummy.getUpdateMethod());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //Automatic component initialisation
  private void jbInit() throws Exception
  {


    // The group label for the genetic algorithm
    geneticAlgorithmLabel.setText("Genetic algorithm");
    geneticAlgorithmLabel.setForeground(new Color(102, 102, 153));
    geneticAlgorithmLabel.setBounds(new Rectangle(27, 158, 107, 22));



    // The label "progress" of the genetic algorithm
    progressLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    progressLabel.setText("Progress");
    progressLabel.setForeground(new Color(102, 102, 153));
    progressLabel.setBounds(new Rectangle(26, 258, 67, 22));

    // The label "threshold" for the genetic algorithm
    thresholdLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    thresholdLabel.setText("Threshold");
    thresholdLabel.setForeground(new Color(102, 102, 153));
    thresholdLabel.setBounds(new Rectangle(105, 256, 78, 24));
    // The "walking man" k constant bar display
    thresholdBar.setOrientation(JProgressBar.VERTICAL);

    thresholdBar.setBounds(new Rectangle(108, 186, 33, 69));

    titleLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));

    generationLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    generationLabel.setText("Generation : ");
    generationLabel.setForeground(new Color(102, 102, 153));
    generationLabel.setBounds(new Rectangle(160, 183, 131, 19));

    fitnessLabel.setBounds(new Rectangle(160, 230, 131, 19));
    fitnessLabel.setForeground(new Color(102, 102, 153));
    fitnessLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    fitnessLabel.setText("Avg fitness :");

    geneticGroupFrame.setBorder(BorderFactory.createEtchedBorder());
    // Frame around the genetic algorithm group
    geneticGroupFrame.setBounds(new Rectangle(8, 153, 264, 134));

    animationGroupFrame.setBounds(new Rectangle(8, 8, 264, 130));
    animationGroupFrame.setBorder(BorderFactory.createEtchedBorder());

    ruleGroupFrame.setBounds(new Rectangle(284, 8, 214, 129));
    ruleGroupFrame.setBorder(BorderFactory.createEtchedBorder());

    // Button allowing the user to continue  (resume GA) after it has reached a local minimum
    continueButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        continueButton_actionPerformed(e);
      }
    });
    continueButton.setText("Continue...");
    continueButton.setBounds(new Rectangle(8, 339, 125, 28));

    // Main display grid, where the cells are show in real time
    gridContainer.setBounds(new Rectangle(23, 298, 489, 320));
    gridContainer.setBorder(BorderFactory.createEtchedBorder());
    // This second setBounds replaces the one above, so the grid sits at 284,153 with size 214x134.
    gridContainer.setBounds(new Rectangle(284, 153, 214, 134));

    // Contains the walking insect image
    insectImage.setOpaque(true);
    insectImage.setBounds(new Rectangle(278, 296, 102, 113));

    epflImage.setBounds(new Rectangle(342, 358, 163, 54));

    versionLabel.setForeground(new Color(102, 102, 153));
    versionLabel.setBounds(new Rectangle(408, 324, 119, 26));
    versionLabel.setText("Version 0.5");
    versionLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));

    // Button to update the automata by a single step
    stepButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
    {
      stepButton_actionPerformed(e);
    }
    });

    // Edit fields to change the size of the cell array
    sizeXField.setToolTipText("Number of cells in the x direction");
    sizeXField.setText("sizex");
    sizeXField.setBounds(new Rectangle(8, 388, 54, 24));
    sizeYField.setBounds(new Rectangle(71, 388, 54, 24));
    sizeYField.setToolTipText("Number of cells in the y direction");
    sizeYField.setText("sizey");

    // Which neighbourhood method is used ?
    neighbourhoodCombo.setToolTipText("Determines how each cell perceives it's neighbourhood");
    neighbourhoodCombo.setBounds(new Rectangle(158, 388, 107, 24));
    neighbourhoodCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        neighbourhoodCombo_actionPerformed(e);
      }
    });

    // Labels x, y and the neighbourhood one
    xLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    xLabel.setText("Size X");
    xLabel.setForeground(new Color(102, 102, 153));
    xLabel.setBounds(new Rectangle(8, 374, 69, 14));
    yLabel.setBounds(new Rectangle(71, 374, 69, 14));
    yLabel.setText("Size Y");
    yLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    yLabel.setForeground(new Color(102, 102, 153));
    neighbourhoodLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));
    neighbourhoodLabel.setToolTipText("");
    neighbourhoodLabel.setText("Neighbourhood");
    neighbourhoodLabel.setBounds(new Rectangle(158, 374, 84, 14));
    neighbourhoodLabel.setForeground(new Color(102, 102, 153));

    // Number for the current generation
    genLabel.setBounds(new Rectangle(160, 200, 131, 19));
    genLabel.setForeground(new Color(102, 102, 153));
    genLabel.setText("10");
    genLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));

    // Number for the average fitness
    fitLabel.setBounds(new Rectangle(160, 248, 131, 19));
    fitLabel.setForeground(new Color(102, 102, 153));
    fitLabel.setText("0.5");
    fitLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 9));

    // Add everything to the main panel
    mainPanel.add(epflImage, null);
    mainPanel.add(startButton, null);
    mainPanel.add(stopButton, null);
    mainPanel.add(stepButton, null);
    mainPanel.add(displayCombo, null);
    mainPanel.add(speedSlider, null);
    mainPanel.add(fullSpeedButton, null);
    mainPanel.add(animationGroupFrame, null);
    mainPanel.add(testLabel, null);
    mainPanel.add(thresholdBar, null);
    mainPanel.add(progressBar, null);
    mainPanel.add(progressLabel, null);
    mainPanel.add(thresholdLabel, null);
    mainPanel.add(geneticAlgorithmLabel, null);
    mainPanel.add(testRuleButton, null);
    mainPanel.add(nextButton, null);
    mainPanel.add(previousButton, null);
    mainPanel.add(respawnButton, null);
    mainPanel.add(actualRuleLabel, null);
    mainPanel.add(ruleField, null);
    mainPanel.add(gridContainer, null);
    mainPanel.add(geneticButton, null);
    mainPanel.add(continueButton, null);
    mainPanel.add(testAllRules, null);
    mainPanel.add(displayRulesButton, null);
    mainPanel.add(fitnessLabel, null);
    mainPanel.add(generationLabel, null);
    mainPanel.add(neighbourhoodCombo, null);

    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");


      respawnButton.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          respawnButton_actionPerformed(e);
        }
      });
      testLabel.setBounds(new Rectangle(295, 95, 93, 30));

      displayCombo.setToolTipText("Sets the graphical refresh rate of the cells (every 2 frames is safer for your eyes)");

      displayCombo.setBounds(new Rectangle(20, 102, 229, 22));
      displayCombo.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          displayCombo_actionPerformed(e);
        }
      });


      geneticButton.setBounds(new Rectangle(8, 306, 125, 28));
      geneticButton.setText("Genetic find");
      geneticButton.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          geneticButton_actionPerformed(e);
        }
      });

      displayRulesButton.setBounds(new Rectangle(140, 339, 125, 28));
      displayRulesButton.setText("Display rules");
      displayRulesButton.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          displayRulesButton_actionPerformed(e);
        }
      });


      progressBar.setOrientation(JProgressBar.VERTICAL);
      progressBar.setStringPainted(true);
      progressBar.setBounds(new Rectangle(26, 187, 37, 68));

      // The insect's background image.

      java.net.URL imageUrl = getClass().getClassLoader().getResource("resources/insect.png");
      if(imageUrl != null)
      {
        insectImage.setIcon(new ImageIcon(imageUrl));
      }
      imageUrl = getClass().getClassLoader().getResource("resources/epfl_logo.png");
      if(imageUrl != null)
      {
        epflImage.setIcon(new ImageIcon(imageUrl));
      }

      // The title of the application
      titleLabel.setText("Firefly 2D");
      titleLabel.setBounds(new Rectangle(413, 308, 58, 26));
      titleLabel.setForeground(new Color(102, 102, 153));
      fullSpeedButton.setOpaque(false);
      fullSpeedButton.setActionCommand("Full speed");
      stepButton.setBounds(new Rectangle(184, 20, 65, 30));
      stepButton.setText("Step");

    // With a null layout every child keeps the fixed rectangle given to it in this method.
    mainPanel.setLayout(null);
      mainPanel.setDoubleBuffered(false);
      mainPanel.setMinimumSize(new Dimension(1, 1));

      // The preferred size matches the 530 pixel frame width set in main. The frame height there
      // is 455.
      mainPanel.setPreferredSize(new Dimension(530, 430));

      startButton.setBounds(new Rectangle(20, 20, 65, 30));
      startButton.setText("Start");
      startButton.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            startButton_actionPerformed(e);
          }
        });

      stopButton.setText("Stop");
      stopButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            stopButton_actionPerformed(e);
          }
        });
      stopButton.setBounds(new Rectangle(102, 20, 65, 30));

      // The slider value is the timer delay in milliseconds, from 1 to 500. Inverting it means
      // moving the knob right gives a smaller delay, so the animation runs faster.
      speedSlider.setInverted(true);
      speedSlider.setMajorTickSpacing(50);
      speedSlider.setMaximum(500);
      speedSlider.setMinimum(1);
      speedSlider.setVerifyInputWhenFocusTarget(false);
      speedSlider.setBounds(new Rectangle(20, 67, 127, 23));
      speedSlider.addChangeListener(new javax.swing.event.ChangeListener() {
          public void stateChanged(ChangeEvent e) {
             // Before Start the timer is still null, so only timerDelay is updated here. Start
             // then uses this value when it creates the timer.
             timerDelay = speedSlider.getValue();
             if(timer != null)
               timer.setDelay(timerDelay);
        }
        });
      fullSpeedButton.setText("Full Speed");
      fullSpeedButton.setBounds(new Rectangle(165, 64, 83, 24));
      fullSpeedButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            fullSpeedButton_actionPerformed(e);
          }
        });

      ruleField.setVerifyInputWhenFocusTarget(false);
      ruleField.setText("1");
      ruleField.setBounds(new Rectangle(398, 105, 93, 20));
      ruleField.addKeyListener(new java.awt.event.KeyAdapter()
        {
          public void keyPressed(KeyEvent e)
          {
            ruleField_keyPressed(e);
          }
        });
      ruleField.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            ruleField_actionPerformed(e);
          }
        });

      sizeXField.addKeyListener(new java.awt.event.KeyAdapter()
        {
          public void keyPressed(KeyEvent e)
          {
            sizeXField_keyPressed(e);
          }
        });
      sizeXField.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            sizeXField_actionPerformed(e);
          }
        });

        sizeYField.addKeyListener(new java.awt.event.KeyAdapter()
        {
          public void keyPressed(KeyEvent e)
          {
            sizeYField_keyPressed(e);
          }
        });
      sizeYField.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            sizeYField_actionPerformed(e);
          }
        });

      actualRuleLabel.setText("Actual rule");
      actualRuleLabel.setBounds(new Rectangle(398, 89, 93, 17));
      nextButton.setBounds(new Rectangle(295, 18, 91, 30));
      nextButton.setText("Next");
      nextButton.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            nextButton_actionPerformed(e);
          }
        });

      previousButton.setText("Previous");
      previousButton.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            previousButton_actionPerformed(e);
          }
        });
      previousButton.setBounds(new Rectangle(397, 18, 91, 30));

      testRuleButton.setBounds(new Rectangle(295, 54, 91, 30));
      testRuleButton.setToolTipText("Verifies that a rules makes the fireflies toggle");
      testRuleButton.setText("Test Rule");
      testRuleButton.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            testRuleButton_actionPerformed(e);
          }
        });

      testAllRules.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          testAllRules_actionPerformed(e);
        }
        });
      testAllRules.setText("Brute force find");
      testAllRules.setToolTipText("Verifies that a rules makes the fireflies toggle");
      testAllRules.setBounds(new Rectangle(140, 306, 125, 30));
      testAllRules.setMaximumSize(new Dimension(87, 27));
      testAllRules.setMinimumSize(new Dimension(87, 27));
      testAllRules.setPreferredSize(new Dimension(87, 27));
      respawnButton.setBounds(new Rectangle(397, 54, 91, 30));
      respawnButton.setText("Rand. init");
      // gridContainer was already added above. Adding a component again to the same container only
      // moves it, so it appears once.
      mainPanel.add(gridContainer, null);

    getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
      mainPanel.add(neighbourhoodLabel, null);
      mainPanel.add(versionLabel, null);
    mainPanel.add(titleLabel, null);
    mainPanel.add(insectImage, null);
    mainPanel.add(sizeXField, null);
    mainPanel.add(xLabel, null);
    mainPanel.add(sizeYField, null);
    mainPanel.add(yLabel, null);
    mainPanel.add(ruleGroupFrame, null);
    mainPanel.add(genLabel, null);
      mainPanel.add(fitLabel, null);
      mainPanel.add(geneticGroupFrame, null);
  }

  //Start the applet
  public void start()
  {
  }

  //Stop the applet
  public void stop()
  {
  }

  //Destroy the applet
  public void destroy()
  {
  }

  //Get Applet information
  public String getAppletInfo()
  {
    return "2D FireFly rule finder - 2002 Jean-Marc Dupontel";
  }

  //Get parameter info
  public String[][] getParameterInfo()
  {
    String[][] pinfo =
  {
    {"param0", "String", ""},
  };
  return pinfo;
  }

  // Entree principale
  public static void main(String[] args)
  {
    // Charge les préférences
    new PreferencesReader();
    // Init de la grille
    displayWindow.newNbCell();
    // This is set before the applet is constructed, so code that checks it already sees command
    // line mode.
    mainCalled = true;
    FireflyApplet applet = new FireflyApplet();
    // This must be set before init so that getParameter reads system properties rather than the
    // absent applet context.
    applet.isStandalone = true;
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setTitle("FireFly 2D");
    frame.getContentPane().add(applet, java.awt.BorderLayout.CENTER);
    applet.init();
    applet.start();
    frame.setSize(530, 455);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame is centred on the screen: on a 1280 pixel wide screen the left edge is
    // (1280-530)/2 = 375.
    frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
    frame.setResizable(false);
    boolean bruteStart=false;

    // Si il y a des paramètres
    if (args.length > 0)
    {
      // .. lecture des paramètres
      boolean graphic_open=true;
      for (int i=0; i<args.length; i++)
      {

        // Démarrage sans interface graphiquue
        if (args[i].equalsIgnoreCase("-m"))
        {
          bruteStart=true;
          graphic_open=false;
          frame.setVisible(false);
          System.out.println("\n***********************************");
          System.out.println("* 2D Firefly - Jean-Marc Dupontel *");
          System.out.println("***********************************\n");
          System.out.println("Starting test bench on a "+shared.xCells+"x"+shared.yCells+" configuration");

        }

        // Rule à laquelle commencer le test
        else
          if (args[i].equalsIgnoreCase("-startAt"))
          {
            bruteStart=true;
            graphic_open=false;
            try
            {
              // A missing value after the flag throws ArrayIndexOutOfBoundsException, which the
              // catch below turns into the format message. In that case i is not advanced.
              shared.startAtRuleNumber=Long.parseLong(args[i+1]);
              i++;
            }
            catch (Exception e)
            {
              System.out.println("Wrong command line format !");
            }
          }

          // Rule à laquelle arréter le test
          else
            if (args[i].equalsIgnoreCase("-stopAt"))
            {
              bruteStart=true;
              graphic_open=false;
              try
              {
                shared.stopAtRuleNumber=Long.parseLong(args[i+1]);
                i++;
              }
              catch (Exception e)
              {
                System.out.println("Wrong command line format !");
              }
            }

            // Taille X
            else
              if (args[i].equalsIgnoreCase("-x"))
              {
                try
                {
                  shared.xCells=Integer.parseInt(args[i+1]);
                  // nCells is recomputed with the current yCells. With "-x 8 -y 6" it is first 8
                  // times the old y, then 48.
                  shared.nCells=shared.xCells*shared.yCells;
                  i++;
                }
                catch (Exception e)
                {
                  System.out.println("Wrong command line format !");
                }
              }
              // Taille Y
              else
                if (args[i].equalsIgnoreCase("-y"))
                {
                  try
                  {
                    shared.yCells=Integer.parseInt(args[i+1]);
                    shared.nCells=shared.xCells*shared.yCells;
                    i++;
                  }
                  catch (Exception e)
                  {
                    System.out.println("Wrong command line format !");
                  }
                }
                else
                { // Commande invalide ..affiche l'aide
                  System.out.println("\n***********************************");
                  System.out.println("* 2D Firefly - Jean-Marc Dupontel *");
                  System.out.println("***********************************");
                  System.out.println("The following commands are available : ");
                  System.out.println("No options : \tStarts in graphic mode");
                  System.out.println("-x XXX:\t\t Number of cells in x, default 5");
                  System.out.println("-y XXX:\t\t Number of cells in y, default 5 or = x if -x used");
                  System.out.println("-m : \t\tStarts the rule finder in text mode");
                  System.out.println("-startAt XXX :\tStart check at rule number XXX");
                  System.out.println("-stopAt XXX :\tStop checking at rule number XXX");
                  // An unknown option prints the help and stops parsing. The brute force run is
                  // cancelled even if an earlier option asked for it.
                  bruteStart=false;
                  break;
                }
      }
      // -x and -y are read after the grid and the size fields were made
      displayWindow.newNbCell();
      applet.sizeXField.setText(Integer.toString(shared.xCells));
      applet.sizeYField.setText(Integer.toString(shared.yCells));
      if (bruteStart)
      {
        // This runs on the main thread before the frame is shown, so with -startAt or -stopAt the
        // window stays hidden unless graphic_open is still true.
        RuleUpdater.testAllRules();
      }
      // graphic_open becomes false for -m, -startAt and -stopAt. With only -x or -y the GUI opens
      // as usual.
      if (graphic_open)
      {
        frame.setVisible(true);
      }
    }
    else
    {
      frame.repaint();
      frame.setVisible(true);
    }
  }

  // Animation loop start
  void startButton_actionPerformed(ActionEvent e)
  {
    if (timer == null)
    {
      // The timer is created on the first Start only and reused afterwards. Its first delay is
      // 0 at full speed, else whatever timerDelay holds at that moment, which the slider may
      // already have changed.
      timer = new Timer(fullSpeedButton.isSelected() ? 0 : timerDelay, new ActionListener() {
          public void actionPerformed(ActionEvent evt)
          {
            CellArray dummy=new CellArray();
            dummy.updateAutomata();
            // The repaint cadence is refreshRate+1 ticks: refreshRate 0 repaints on every tick, 1
            // on every second tick, and 3 (combo index 2) on every fourth tick. The automaton
            // itself still advances on every tick.
            if ( (currentFrame%(shared.refreshRate+1))==0)
            {
              displayWindow.repaint();
            }
            // currentFrame goes back to 1 on the tick that repainted, so it counts
            // 1..refreshRate+1 and the modulo test above hits once per cycle.
            if ((currentFrame%(shared.refreshRate+1))==0)
            {
              currentFrame=1;
            }
            else
            {
              currentFrame++;
            }

          }
        }
        );
    }
    timer.start();
  }

  // Arreét de l'animation
  void stopButton_actionPerformed(ActionEvent e)
  {
    if (timer != null)
    {
      timer.stop();
    }
  }

  // Force la vitesse de l'animation
  void fullSpeedButton_actionPerformed(ActionEvent e)
  {
    if (fullSpeedButton.isSelected())
    {
      if (timer != null)
      {
        // A delay of 0 makes the timer fire as often as the event thread can process its ticks.
        timer.setDelay(0);
      }
      speedSlider.setEnabled(false);
    }
    else
    {
      if (timer != null)
      {
        // Unticking restores shared.defaultDelay, not the current slider value, even though the
        // slider is re-enabled.
        timer.setDelay(shared.defaultDelay);
      }
      speedSlider.setEnabled(true);
    }
  }

  // Le champs avec le no de la rule
  void ruleField_actionPerformed(ActionEvent e)
  {
    // Sauve la rule actuelle au cas où la nouvelle est mauvaise
    long old=RuleUpdater.getCurrentRule();
    try
    {
      CellArray dummy=new CellArray();
      // A non-numeric text makes Long.parseLong throw NumberFormatException. The catch then
      // puts back the previous rule in both the field and the cell array.
      dummy.setAutomataRules(Long.parseLong(ruleField.getText()));

      // This runs only if the parse above succeeded, so RuleUpdater never receives an invalid
      // rule.
      RuleUpdater.setRule(Long.parseLong(ruleField.getText()));
    }
    // Ce n'est pas un nombre valide ..restore
    catch (Exception exception)
    {
      System.out.println("You must enter a number !!");
      ruleField.setText(Long.toString(old));
      CellArray temp=new CellArray();
      temp.setAutomataRules(old);
    }
  }

  // Action sur le champs où on saisi le nb de cellules en x
  void sizeXField_actionPerformed(ActionEvent e)
  {
  }

  // Touche pressée dans le champs où on saisi le nb de cellules en x
  void sizeXField_keyPressed(KeyEvent e)
  {
    // Si c'est la touche "Enter"
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      // Lecture de la taille_X précédente
      int oldX= shared.xCells;
      // Lecture de la taille_X courante (0 si ce n'est pas un nombre)
      int readX;
      try
      {
        // Non-numeric text counts as 0 so that it falls into the restore branch together with zero
        // and negative sizes.
        readX=Integer.parseInt(sizeXField.getText());
      }
      catch (NumberFormatException exception)
      {
        readX=0;
      }
      // Nouvelle taille valide ?
      CellArray cells=new CellArray();
      if(readX>0)
      {
        // The y size is kept and only x changes. The display grid must then be rebuilt, because
        // the old one has the old cell count.
        cells.changeAutomataSize(readX,shared.yCells);
        // On crée une nouvelle grille <-> la précédente ne représente plus la nouvelle taille du tableau
        displayWindow.newNbCell();
      }
      // Erreur de saisie, restaure l'ancienne taille
      else sizeXField.setText(Integer.toString(oldX));
    }
  }

  // Action sur le champs où on saisi le nb de cellules en y
  void sizeYField_actionPerformed(ActionEvent e)
  {
  }

  // Touche pressée dans le champs où on saisi le nb de cellules en y
  void sizeYField_keyPressed(KeyEvent e)
  {
    // Si c'est la touche "Enter"
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      // Lecture de la taille_Y précédente
      int oldY= shared.yCells;
      // Lecture de la taille_Y courante (0 si ce n'est pas un nombre)
      int readY;
      try
      {
        readY=Integer.parseInt(sizeYField.getText());
      }
      catch (NumberFormatException exception)
      {
        readY=0;
      }
      // Nouvelle taille valide ?
      CellArray cells=new CellArray();
      if(readY>0)
      {
        // The x size is kept and only y changes. The grid is rebuilt for the new cell count.
        cells.changeAutomataSize(shared.xCells,readY);
        // On crée une nouvelle grille <-> la précédente ne représente plus la nouvelle taille du tableau
        displayWindow.newNbCell();
      }
      // Erreur de saisie, restaure l'ancienne taille
      else sizeYField.setText(Integer.toString(oldY));
    }
  }

  // Le bouton "Next" a été cliqué
  void nextButton_actionPerformed(ActionEvent e)
  {
    // The state is randomized before moving to the adjacent rule, so each rule starts from a fresh
    // random configuration.
    CellArray.randomizeState();
    ruleField.setText(Long.toString(RuleUpdater.nextRule()));
  }

  // Le bouton "Previous" a été cliqué
  void previousButton_actionPerformed(ActionEvent e)
  {
    CellArray.randomizeState();
    ruleField.setText(Long.toString(RuleUpdater.previousRule()));
  }

  // Le champs avec le no de la rule
  void ruleField_keyPressed(KeyEvent e)
  {
    // Si c'est la touche "Enter"
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      // Sauve la rule actuelle au cas où la nouvelle est mauvaise
      long old=RuleUpdater.getCurrentRule();
      try
      {
        CellArray dummy=new CellArray();
        // Pressing Enter also fires the action listener, which parses the same text again and
        // updates RuleUpdater.
        dummy.setAutomataRules(Long.parseLong(ruleField.getText()));
        // Focus is moved only after the new rule was accepted. On bad input the field keeps focus
        // with the old rule restored.
        ruleField.transferFocus();
      }
      // Ce n'est pas un nombre valide ..restore
      catch (Exception exception)
      {
        ruleField.setText(Long.toString(old));
        CellArray temp=new CellArray();
        temp.setAutomataRules(old);
      }
    }
  }

  // Bouton "Test Rule"
  void testRuleButton_actionPerformed(ActionEvent e)
  {
    // Stoppe le timer si il tourne neh
    boolean timerState=false;
    // The timer state is saved so that only a timer that was running gets restarted once the test
    // is done.
    if (timer!=null)
    {
      timerState=timer.isRunning();
    }
    if(timerState)
    {
      if(timer != null)
      {
        // Stoppe le timer
        timer.stop();
      }
    }
    // Change le curseur souris
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // Change le libellé
    testLabel.setText("Testing ...");
    // Mise à jour
    testLabel.paintImmediately(testLabel.getVisibleRect());

    // Test de la rule
    boolean result=RuleUpdater.testRule(shared.numberOfTests);

    // Mise à jour du résultat
    testLabel.setText("Result : "+result);
    // Restaure le curseur souris
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    // Restaure le timer si il tournée...
    if(timerState)
    {
       if (timer!=null)
       {
         timer.start();
       }
    }
  }

  // Bouton "Brute force find"
  void testAllRules_actionPerformed(ActionEvent e)
  {
    // Stoppe le timer si il tourne
    boolean timerState=false;
    if (timer!=null)
    {
      timerState=timer.isRunning();
    }
    if(timerState)
    {
      if(timer!=null)
      {
        // Stoppe le timer
        timer.stop();
      }
    }
    // Change le curseur souris
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // The brute force search runs on the event thread, so the window does not respond until it
    // returns.
    RuleUpdater.testAllRules();
    // Restaure le curseur souris
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));


    // Restaure le timer si il tournait...
    if(timerState)
    {
       if (timer !=null)
       {
         timer.start();
       }
    }
  }

  // Mise ŕ jour de la progression de la barre
   static void setProgressBarValue(int i)
   {
     // The caller passes a 0-based index, so index i counts as i+1 steps done. With a maximum of
     // 50, index 24 shows "50 %".
     progressBar.setValue(i+1);
     progressBar.setString(Math.round(progressBar.getPercentComplete()*100)+" %");
   }

   // Mise ŕ jour du numéro de générationn
   static void setGenerationLabel(int i)
   {
     genLabel.setText(Integer.toString(i));
   }

   // Mise ŕ jour du fitness moyen
   static void setFitnessLabel(double i)
   {
     String s=Double.toString(i);
     // The text is cut to four characters, so 0.123456 shows as "0.12". Shorter strings such as
     // "0.5" are shown whole.
     if (s.length()>=5)
     {
       fitLabel.setText(s.substring(0,4));
     }
     else
     {
       fitLabel.setText(s);
     }
   }

   // La barre de progression ŕ été dimmensionnée
    static void setProgressBarMax(int i)
    {
      progressBar.setMaximum(i);
      // The percentage is recomputed because changing the maximum changes the completed fraction
      // for the same value.
      progressBar.setString(Math.round(progressBar.getPercentComplete()*100)+" %");
    }

    // La barre "threshold" évolue
    static void setThresholdBarValue(int i)
    {
      thresholdBar.setValue(i);
    }

    // Demande le réaffichage de la zone "grille d'affichage"
     static void askRepaint()
    {
      displayWindow.repaint();
    }

    // Bouton "Rand. Init" a été cliqé
    void respawnButton_actionPerformed(ActionEvent e)
    {
      CellArray dummy=new CellArray();
      dummy.randomizeState();
      displayWindow.repaint();
    }

    // Fréquence de rafraichissement de la grille
    void displayCombo_actionPerformed(ActionEvent e)
    {
      if (displayCombo.getSelectedIndex()==2)
      {
        // Index 2 maps to 3, not 2, so that entry repaints every fourth tick. Indexes 0 and 1 are
        // used as they are.
        shared.refreshRate=3;
      }
      else
      shared.refreshRate=displayCombo.getSelectedIndex();
    }

    // Le l'algo génétique a terminé
    void geneticFinished()
    {
      // Stoppe le thread
      if (RuleUpdater.searchInProgress)
      {
        // Remet l'étiquette du bouton à "Genetic find"
        geneticButton.setText("Genetic find");
        RuleUpdater.searchInProgress=false;
        // stopRequested is set for the search running outside this handler. searchInProgress is
        // cleared so the next click starts a new search.
        RuleUpdater.stopRequested=true;
        mainPanel.setIgnoreRepaint(true);
        // Rend les boutons "activables"
        for (int k=0;k<mainPanel.getComponentCount();k++)
        {
          java.awt.Component current=mainPanel.getComponent(k);
          // current.getClass().isInstance(new JButton()) is true only when a JButton is an
          // instance of the component's own class. A subclass of JButton would therefore not
          // match. The same applies to the other three types.
          if (current.getClass().isInstance(new JButton()) || current.getClass().isInstance(new JRadioButton()) ||
              current.getClass().isInstance(new JComboBox()) || current.getClass().isInstance(new JTextField())
             )
          {
            mainPanel.getComponent(k).setEnabled(true);
          }
        }

      }
      // This runs even when no search was in progress, so repainting is never left ignored.
      mainPanel.setIgnoreRepaint(false);
    }

    // Bouton "Genetic find"
    void geneticButton_actionPerformed(ActionEvent e)
    {
      if (RuleUpdater.searchInProgress)
      {
        geneticFinished();
      }
      else
      {
        // Vérifie si on peut travailler...
        RuleUpdater.searchInProgress=true;
        // Stoppe le timer (boolean)
        boolean timerState=false;
        if (timer!=null)
        {
          timerState=timer.isRunning();
        }
        if(timerState)
        {
          if(timer != null)
          {
            // Stoppe le timer
            timer.stop();
          }
        }

        mainPanel.setIgnoreRepaint(true);
         // On inhibe tous les boutons, comboBoxes (sauf le bouton "Genetic find")
        for (int k=0;k<mainPanel.getComponentCount();k++)
        {
          java.awt.Component current=mainPanel.getComponent(k);
          // This uses the same exact-class test as in geneticFinished, so the two loops always act
          // on the same set of components.
          if (current.getClass().isInstance(new JButton()) || current.getClass().isInstance(new JRadioButton()) ||
              current.getClass().isInstance(new JComboBox()) || current.getClass().isInstance(new JTextField())
          )
          {
            mainPanel.getComponent(k).setEnabled(false);
          }
        }

        mainPanel.setIgnoreRepaint(false);
        // Seul le bouton "Genetic find" reste actif et joue le rôle de Stop
        geneticButton.setEnabled(true);
        geneticButton.setText("Stop");
        // Démarre le thread chargé de résoudre notre bougre de problème (fourni)
        new GeneticAlgorithmRunner(this);


      }
    }

     // Bouton "Display rules"
     void displayRulesButton_actionPerformed(ActionEvent e)
     {
       displayWindow.paintRules();
       CellArray dummy=new CellArray();
       dummy.dumpRules();

     }

     // On veut reprendre l'algorithme génétique
     void continueButton_actionPerformed(ActionEvent e)
     {
       RuleUpdater.continueEvolution();
     }

     void stepButton_actionPerformed(ActionEvent e)
     {
       if(timer!=null)
       {
         // A single step is taken only while the animation is stopped, so that it does not race
         // with timer ticks.
         if(!timer.isRunning())
         {
           CellArray.updateAutomata();
           displayWindow.repaint();
         }
       }
       else
       {
         CellArray.updateAutomata();
         displayWindow.repaint();
       }
     }

     // Changement de la méthode de voisinage
     void neighbourhoodCombo_actionPerformed(ActionEvent e)
     {
       CellArray dummy=new CellArray();
       dummy.setUpdateMethod(neighbourhoodCombo.getSelectedIndex());
     }

     //---Generated stuff
     static DisplayWindow displayWindow=new DisplayWindow();
    private static JPanel mainPanel = new JPanel();
    private JButton startButton = new JButton();
    private JButton stopButton = new JButton();
    JSlider speedSlider = new JSlider();
    private JRadioButton fullSpeedButton = new JRadioButton();
    private JTextField ruleField = new JTextField();
    private JLabel actualRuleLabel = new JLabel();
    private JButton nextButton = new JButton();
    private JButton previousButton = new JButton();
    private JButton testRuleButton = new JButton();
    private JButton testAllRules = new JButton();
    private JButton respawnButton = new JButton();
    private JLabel testLabel = new JLabel();
    /**
     * Instance fields are initialised in textual order, so displayComboText already holds its
     * three entries at this point.
     */
    private JComboBox displayCombo = new JComboBox(displayComboText);
    private JButton geneticButton = new JButton();
    private JButton displayRulesButton = new JButton();
    private static JProgressBar progressBar = new JProgressBar();
    private JLabel titleLabel = new JLabel();
    private TitledBorder titledBorder1;
    private JButton stepButton = new JButton();
    private TitledBorder titledBorder2;
    private JLabel geneticAlgorithmLabel = new JLabel();
    private JLabel progressLabel = new JLabel();
    private JLabel thresholdLabel = new JLabel();
    private static JProgressBar thresholdBar = new JProgressBar();
    private JLabel generationLabel = new JLabel();
    private JLabel fitnessLabel = new JLabel();

    private JLabel geneticGroupFrame = new JLabel();
    private JLabel animationGroupFrame = new JLabel();
    private JLabel ruleGroupFrame = new JLabel();
    private JButton continueButton = new JButton();
    private JPanel gridContainer = new JPanel();
    private JLabel insectImage = new JLabel();
    private JLabel epflImage = new JLabel();
    private JLabel versionLabel = new JLabel();
    private JTextField sizeXField = new JTextField();
    private JTextField sizeYField = new JTextField();
    /**
     * neighbourhoodComboText is declared earlier, so its three entries are ready when this combo
     * is built.
     */
    private JComboBox neighbourhoodCombo = new JComboBox(neighbourhoodComboText);
    private JLabel xLabel = new JLabel();
    private JLabel yLabel = new JLabel();
    private JLabel neighbourhoodLabel = new JLabel();
    private static JLabel genLabel = new JLabel();
    private static JLabel fitLabel = new JLabel();

    // Use the cross-platform look and feel
    static
    {
      try {
        // Static initialisers run in textual order, so the static components above (grid, panel,
        // bars, gen and fit labels) exist before this look and feel is set. Instance components
        // are created later and get it. A failure leaves the default look and feel.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      catch(Exception ex)
      {
      };
    }

}
