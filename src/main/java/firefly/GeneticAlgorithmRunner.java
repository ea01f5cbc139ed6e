package firefly;

// Runs the genetic search in its own thread, so the window stays responsive
public class GeneticAlgorithmRunner extends Thread
{
  FireflyApplet applet;

  public GeneticAlgorithmRunner(FireflyApplet applet)
  {
    this.applet = applet;
    // The thread starts as soon as it is built, so callers must not call start().
    start();
  }

  public void run()
  {
    RuleUpdater.findRules();
    applet.geneticFinished();
    // geneticFinished asks the running search to stop; when the search ended by itself that
    // request would stop the next one after a single generation
    RuleUpdater.stopRequested = false;
  }
}
