/*
 * Synthesises a waveform as a sum of N_HARMONICS sine partials. Partial a runs at the base
 * frequency × harmonicsCoefficients[a][0] × harmonicsAngles[a] and is weighted by
 * harmonicsCoefficients[a][1] / harmonicsAmplitudes[a]. createSamples fills one second of preview
 * samples for the view graph, and getBufferValueDouble renders 16-bit PCM into a byte buffer for
 * playback. All synthesis state is static, so every instance and the static renderer share it, and
 * a new instance resets it. setWave must run before any rendering, since harmonicsCoefficients
 * starts null, and each setter rebuilds the samples and pushes them to the controller.
 */
package oop.j_moog.model;

import java.util.Arrays;
import java.util.stream.IntStream;

import oop.j_moog.controller.Controller;

public class WaveManager {
      
  public  static final double A4_FREQ = 440d;
  
  static final int N_HARMONICS = 8;                                       // number of harmonics bank slider for use
  private static double[] samples; 
  private static double[] harmonicsAngles = new double[N_HARMONICS];
  private static double[] harmonicsAmplitudes = new double[N_HARMONICS];
  private static double[] angles = new double[N_HARMONICS];
  private static double[][] harmonicsCoefficients;                        // real frequency multiplications for oscillator
  private static double globalAmplitude;
  
  static double buf;
  private static final double PI_x_2 = Math.PI * 2;
  private double frequency ;
  private Controller controller;
  
  
  /**
   * fCyclePosition is the phase in cycles and fCycleInc its step per sample; ioData must hold 2 ×
   * cycles bytes, written low byte first. Dividing by the 8 partials keeps |result| ≤ 1 while
   * every weight is at most 1, e.g. 0.5 at full volume becomes short 16383, stored as bytes 0xFF
   * then 0x3F.
   */
  public static byte[] getBufferValueDouble(byte[] ioData, int cycles, double fCyclePosition,double fCycleInc) {
	    int  k = 0;    
	    double result;
	    
	    for(int i = 0; i < cycles; i++){
	        buf = 0D;
	        for (int a = 0; a < N_HARMONICS; a++) {
	          angles[a] = fCyclePosition * harmonicsCoefficients[a][0] * harmonicsAngles[a] * PI_x_2;
	          buf += Math.sin(angles[a])* harmonicsCoefficients[a][1] / harmonicsAmplitudes[a];
	        }
	        
	        result = buf/harmonicsAngles.length;
	        short s = (short)(result * 0x7FFF *globalAmplitude);
	        ioData[k++] = (byte)s;
	        ioData[k++] = (byte)(s >> 8);
	                
	        fCyclePosition += fCycleInc;
	        // Wraps the phase back to at most 1 so the sine argument stays small.
	        fCyclePosition = (fCyclePosition > 1) ? (fCyclePosition - 1) : fCyclePosition;
	     }
	    return ioData;
  }

  public static double[] getSamples() {
    return samples;
  }

  public static void setSamples(double[] samples) {
    WaveManager.samples = samples;
  }
  
  public WaveManager() {
	this.controller = Controller.getController();
	globalAmplitude = 1;  
    frequency = A4_FREQ;
    harmonicsAmplitudes = IntStream.range(0, N_HARMONICS).mapToDouble(x -> 1).toArray();
    Arrays.fill(harmonicsAngles, 1D);
    Arrays.fill(harmonicsAmplitudes, 1D);
    Arrays.fill(angles, 1D);
    System.out.println(Arrays.toString(harmonicsAngles));
    System.out.println(Arrays.toString(angles));
  }
    
  public void createSamples( double hz, double amplitude) {
    double rate = Kernel.DEFAULT_SAMPLING_RATE;                           // sample rate
    setSamples(new double[(int)rate]);
    // The hz argument is replaced, so the preview is always drawn at 440 Hz; unlike playback, the
    // sum is not divided by the partial count.
    hz = A4_FREQ;
    
    for (int i = 0; i < rate; i++) {
      double sum = 0;
      for (int a = 0; a < N_HARMONICS; a++) {
        angles[a] = (i / rate) * hz * harmonicsCoefficients[a][0] * harmonicsAngles[a] * PI_x_2;
        sum += Math.sin(angles[a]) * amplitude * harmonicsCoefficients[a][1] / harmonicsAmplitudes[a];
      }
      samples[i] = sum;
    }
  }
  
  public double[] getHarmonicAmplitudes() {
      return harmonicsAmplitudes;
  }
   
  public double[] getHarmonicPhases() {
    return harmonicsAngles;
  }
    
  public double[] getWavePoints() {
    return getSamples();
  }
  
  /**
   * harmonicsAmplitudes divides the partial, so a value of 2 halves it.
   */
  public void setSingleHarmonicAmplitude(int pos, double value) {
      updateWaveHarmonic(harmonicsAmplitudes, pos, value);            
  }

  public void setSingleHarmonicAngle(int pos, double value) {
      updateWaveHarmonic(harmonicsAngles, pos, value);
  }
  
  /**
   * Writes the same array as setSingleHarmonicAngle; harmonicsAngles scales each partial's
   * frequency.
   */
  public void setSingleHarmonicPhase(int pos, double value) {
      updateWaveHarmonic(harmonicsAngles, pos, value);
  }

  public void setVolume(double volume) {
	  // Equals volume for non-zero input, e.g. 0.5 → 1/2 → 0.5, and 0 passes through infinity to
	  // 0.
	  globalAmplitude = 1 / (1D/volume);
	  createSamples( frequency, globalAmplitude );
  }
  
  public void setWave(Wave wave) { 
    // Keeps a reference to the wave's own array, not a copy.
    harmonicsCoefficients =  wave.getFactors() ;                          // updates model coeffs
    createSamples(frequency, globalAmplitude);
    controller.updateViewWaveGraph(getSamples(), frequency);
  }

  private void updateWaveHarmonic(double[] array, int pos, double value) {
    // pos must be 0 to 7, or the write throws ArrayIndexOutOfBoundsException before any redraw.
    array[pos] = value;
    System.out.println("executor " + getClass().getName() + " " + Arrays.toString(array));
    createSamples(frequency, globalAmplitude);
    controller.updateViewWaveGraph(getSamples(), frequency);
  }

}
