/*
 * Builds, for one WaveType, the table of harmonic multipliers and their inverses that WaveManager
 * uses as frequency and amplitude factors.
 */
package oop.j_moog.model;

public class WaveImpl implements Wave {
 
  private WaveType type;
  private int base;
  private int stepIncr;
  private double exp;
  private double[][] factors = new double[WaveManager.N_HARMONICS][2];         /* [a,0] : frequency multiplier of harmonic a + 1, [a,1] : its inverse */
    
  public WaveImpl(WaveType wt){
    type = wt;
    base = 1;
    // SQU yields odd bases with exponent 1 (1, 3, 5…), TRI the same bases squared (1, 9, 25…).
    if  (wt == WaveType.SQU || wt == WaveType.TRI) {
      stepIncr = 2;      
      exp = (wt == WaveType.SQU) ? 1 : 2;       
    } 
    // SIN keeps base 1 with exponent 0, so every row is [1, 1]; a null type leaves both fields 0
    // and behaves the same.
    if (wt == WaveType.SIN) {
      stepIncr = 0;        
      exp = 0;      
    }
    // SAW steps bases 1, 2, 3… with exponent 1, giving rows [2, 1/2], [3, 1/3] after the first.
    if (wt == WaveType.SAW) {
      stepIncr = 1;        
      exp = 1;      
    }
  }

  @Override
  public double[][] getFactors() {
	  
	System.out.println("1................." + getType());  
    // Fills the shared factors array in place, from base 1 at every call.
    base = 1;
    for (int a = 0; a < factors.length; a++) {
      
      factors[a][0] = Math.pow(base, exp);                                          // 1, 3, 5 , 7 or 1, 2, 3 ...
      factors[a][1] = 1 / Math.pow(base, exp);                                 // inverse (1/3, 1/5, 1/7) 
      base += stepIncr;
      System.out.println(factors[a][0] + " " + factors[a][1]);
    }
    // The same array is returned each time, so holders see later refills.
    return factors;
  }
  
  
  @Override
  public WaveType getType() {
	return type;
}
}
