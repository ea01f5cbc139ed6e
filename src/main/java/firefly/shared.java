package firefly;

import java.awt.Color;
import java.util.Random;

public class shared {
	/* Die Anzahl der Zellen in X-Richtung */
	public static int xCells = 15; 

	/* Die Anzahl der Zellen in Y-Richtung */
	public static int yCells = 10; 

	/* Die Anzahl der Zellen insgesamt */
	public static int nCells = shared.xCells * shared.yCells; // Anzahl der Zellen insgesamt
    
	/* Standard Update - Methode */
	public static int defaultUpdateMethod = 2;
	
	/* Wie oft soll der Zustand während der Simulation aktualisiert werden? */
    public static int updateRate = 50; // Standard ist 50
	
	/* Default Delay */
	public static int defaultDelay = 25;
	
    /* Wie oft soll die Anzeige aktualisiert werden (nur jedes n-te mal)? */
    public static int refreshRate = 1; // Standard: 1
	
    /* Alternative Farbe für die Zellen */
    public static Color alternateColor = Color.lightGray;
    
    /* Mutantionswahrscheinlichkeit */
	public static double probMutation = 0.006;			// Standard: 0.006
	
	/* Schrittweite für einen Regel/voreinstellungs-Fortschritt */
	public static int mutateStep = 50000;				// Standard: 50000
	
	/* Anzahl der Tests */
	public static int numberOfTests = 150;
	
	public static int C = 15;
    
    /* Wie groß dürfen die Regeln sein? */
    public static int rule_size = 32;
    
    /* maximale Regelnummer berechnen */
    public static long maxRule = (long) Math.pow(2,rule_size) - 1;
	
	/* Regelnummer, bei der gestartet werden soll */
	public static long startAtRuleNumber = 1;
	
	/* Regelnummer, bei welcher die Simulation stoppen soll */
	public static long stopAtRuleNumber = maxRule;

	/* der Zufallszahlengenerator */
    public static Random randomGen = new Random();
}
