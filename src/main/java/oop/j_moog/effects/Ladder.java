package oop.j_moog.effects;

/**
 * Moog ladder low-pass model: four tanh-saturating stages, each input sample run through twice.
 * Filter state persists between calls, so one instance should serve one stream.
 */
public class Ladder implements Effect {

	private double freq, res;

	//the four transistors of the Moog ladder
	private double[] delay, tanhstg, stg;
	private double res4, thermal;

	private double input;

	//internal parameters
	private double tune = 0,acr = 0;

	private static final double M_TWO_PI = 6.28318530715864;
	private static final double V = 1.22070313;
	private double output;

	// constructor
	public Ladder() {

		input = 0.; 
		res4 = 0.;
		thermal = 1./V;

		//allocate memory for the delay buffers
		delay = new double[6];
		tanhstg = new double[3];
		stg = new double[4];
		//initialize the buffers for the ladder
		for (int i=0;i<6;i++) delay[i] = 0.;
		for (int i=0;i<3;i++) tanhstg[i] = 0.;
		for (int i=0;i<4;i++) stg[i] = 0.;
		//set the cutoff and the resonance
		setCutOff(1000);
		// setCutOff must come first because setResonance reads acr, which setCutOff computes.
		setResonance(1);
	}

	//set the modulated resonance
	@Override
	public void setResonance(double inputRes)
	{
		if (inputRes < 0.) res=0.;
		else { res=inputRes;}
		//set the new resonance
		res4=4.*res*acr;
	}
	
	//set the modulated cutoff frequency
	@Override
	public void setCutOff(double hz)
	{
		//correction coefficient for higher cutoffs(due to sampling) 
		//needed only when using the tanhf function for the ladder
		double fcr;

		//the frequency is passed directly (no normalization)
		freq=hz;

		// Normalized to a fixed 44100 Hz sample rate; e.g. 1000 Hz gives fc of about 0.0227. Other
		// rates shift the real cut-off.
		double fc=(freq/44100.0);
		// Halved because each sample is processed twice.
		double f=fc/2.0;  //oversampling
		double fc2=fc*fc;
		double fc3=fc2*fc;

		// set internal parameter used for resonance
		fcr=1.873*fc3+0.4955*fc2-0.6490*fc+0.9988;
		acr=-3.9364*fc2+1.8409*fc+0.9968;

		tune=(1.0-Math.exp(-(M_TWO_PI*f*fcr)))/thermal;
		//update res4 based on resonance
		res4=4.*res*acr;
	}

	//set the transistors voltage
	void setTransistorVoltage(double V)
	{
		// A new thermal value changes tune and res4, so both are recomputed, cut-off first so acr
		// is current.
		thermal = 1./V;
		setCutOff(freq);
		setResonance(res);
	}

	//process the samples

	/**
	 * @param ioData The byte array of the input samples, processed in place
	 */
	@Override
	public void processing(byte[] ioData) { 
		
		
		for(int index = 0; index < ioData.length; index += 2) {
			final byte low = ioData[index];
			final byte high = ioData[index + 1];
			// The first byte of each pair is the low byte, giving signed 16-bit little-endian
			// samples. The buffer length must be even, or index + 1 goes out of bounds.
			short val = (short) ((high & 0xFF) << 8 | low & 0xFF );
			// Scales the sample to roughly -1..1.
			double inputSample = val / 32767D; 

			//oversample with twice the simulation rate
			for(int os = 0; os < 2; os++) {
				for(int stage = 0; stage < 4; stage++) {
					if(stage > 0) {
						//other stages: input is the output of the previous stage
						input = stg[stage-1];
						tanhstg[stage-1] = Math.tanh(input * thermal);
						// The last stage has no tanhstg slot, so it applies tanh to its own
						// delayed value.
						stg[stage] = delay[stage] + tune * ( tanhstg[stage-1] - (stage != 3 ? tanhstg[stage] : Math.tanh(delay[stage] * thermal)));
					} else {
						//first stage processing when stage = 0
						//Remove resonance signal.
						input = inputSample - res4 * delay[5];
						stg[stage] = delay[stage] + tune * ( Math.tanh(input * thermal) - tanhstg[stage]);
					}
					//update the delay array									
					delay[stage] = stg[stage];
				}
				//half-sample delay for phase compensation
				delay[5] = (stg[3] + delay[4]) * 0.5;
				delay[4] = stg[3];
			}
			output = delay[5];




			// clipped at full scale, so a louder output does not wrap to the opposite sign
			val = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, output * 32767D));
			ioData[index] = (byte) val;
			// Written back in the same low-byte-first order it was read.
			ioData[index + 1] = (byte)(val >> 8);
		}
	}
}
