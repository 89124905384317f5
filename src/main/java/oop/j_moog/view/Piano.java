/*
 * Draws a 128-key piano keyboard, one key per note number, and turns mouse presses into note-on
 * and note-off calls on the shared Controller. The constructor lays the keys out octave by octave
 * as Key rectangles, with black keys half the width and height of white ones. Each Key registers
 * itself as a mouse listener on this panel, so every press and release reaches all keys. A key
 * reacts to a press only when it contains the point, and clickedKey remembers it so the release
 * can switch it off. Pressed keys are painted green directly on the panel.
 */
package oop.j_moog.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import oop.j_moog.controller.Controller;

public class Piano extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private static final String WHITE_KEY = "W"; 
	private static final String BLACK_KEY = "B";
	private final int kWidth = 16;
	private final int kHeight = 80;
	private final int ON = 0; 
	private final int OFF = 1;
	private final int NOTES = 128;
	final int C0 = 0;
	final int C2 = 48;
	final int C3 = 60; // Middle C
	final int G8 = 127;
	final int notes = 128;
	private final int OCTAVE_NOTES = 12;
	private final int OCTAVE_SPAN = 7;
	/**
	 * Indexed by note number 0 to 127. The pitch is the index modulo 12, and pitches 1, 3, 6, 8
	 * and 10 are the black keys.
	 */
	private final Key[] keys;
	/**
	 * Set on every accepted press and read on every release. It keeps pointing at the last pressed
	 * key after release.
	 */
	private Key clickedKey;
	final int SUSTAIN = 0x40;
	final int REVERB = 0x5b;
	private static final List<Integer> BLACK_KEYS = Arrays.asList(1, 3, 6, 8, 10);
	/**
	 * Holds the left x of each pitch within an octave. White keys sit at multiples of kWidth, and
	 * index 0 stays 0. Each black key starts 4 pixels before the next white key, so with width 8
	 * it straddles the boundary; for example, pitch 1 at 12 covers 12 to 19 across the C to D edge
	 * at 16.
	 */
	private static final int[] KEY_OFF_SET = new int[12]; //offset in pixel
	static{
		KEY_OFF_SET[1]  = 12;
	    KEY_OFF_SET[2]  = 16;
	    KEY_OFF_SET[3]  = 28;
	    KEY_OFF_SET[4]  = 32;
	    KEY_OFF_SET[5]  = 48;
	    KEY_OFF_SET[6]  = 60;
	    KEY_OFF_SET[7]  = 64;
	    KEY_OFF_SET[8]  = 76;
	    KEY_OFF_SET[9]  = 80;
	    KEY_OFF_SET[10] = 92;
	    KEY_OFF_SET[11] = 96;
	}
	private static final Color WHITE = Color.WHITE;
	private static final Color BLACK = Color.BLACK;
	private static final Color GRAY = new Color(0xee, 0xee, 0xee);
	private static final Color MY_GREEN = new Color(118, 250, 147);
	private Controller controller;
    
	public Piano() {	
		keys = new Key[NOTES];
    	controller = Controller.getController();
	      
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(784, kHeight + 1));
        setBackground(WHITE);
        
        // The piano is added to this FlowLayout wrapper, and the compound border is applied to the
        // wrapper rather than to the piano.
        JPanel jp = new JPanel(new FlowLayout());
        jp.add(this);

        for (int i = 0; i < NOTES; ++i) {
            int pitch = i % OCTAVE_NOTES;
            // Each octave spans seven white keys of 16 pixels, which is 112 pixels. Note 61 is
            // pitch 1 in octave 5, giving x = 5 * 112 + 12 = 572.
            int octavesPixelPointer = i / OCTAVE_NOTES * OCTAVE_SPAN * kWidth;
            
            if ( BLACK_KEYS.contains(pitch) ) {
                keys[i] = new Key(octavesPixelPointer + KEY_OFF_SET[pitch], 5, kWidth/2, kHeight/2, i, BLACK_KEY);
            } else {
            	keys[i] = new Key(octavesPixelPointer + KEY_OFF_SET[pitch], 5, kWidth, kHeight, i, WHITE_KEY);
            }
        }
        refreshBorder(jp);
    }
    
	/**
	 * Returns the key array itself, typed as listeners since every Key is a MouseListener.
	 */
	MouseListener[] getKeys() {
		return keys; 
	}
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        
        g.setColor(BLACK);
        
        // Each black key is drawn after the white key that follows it, so its filled rectangle
        // lands on top of that white key's outline, and i skips past that white key. Note 127 is
        // white, so i + 1 never leaves the array.
        for (int i = 0; i < NOTES; ++i) {
            if (keys[i].isWhiteKey()) {
                g2.draw(keys[i]);
            } else {
                ++i;
                g2.draw(keys[i]);
                g2.draw(keys[i - 1]);
                g2.fill(keys[i - 1]);
            }
        }
    }
    
    private void refreshBorder(JPanel jp) {
    	LineBorder lb = new LineBorder(GRAY, 3);
    	BevelBorder bb = new BevelBorder(BevelBorder.RAISED);
        CompoundBorder cb = new CompoundBorder(lb, bb);
        jp.setBorder(cb);
    }
    
    
    class Key extends Rectangle implements MouseListener {
		
		private static final long serialVersionUID = 1L;
		private int noteState = OFF;
    	private final int NOTE_ON = 0x90;
    	private final int NOTE_OFF = 0x80;
		private int kNum;
		private String keyColor; 

		public Key(int x, int y, int width,
				int height, int num, String keyColor) {

			super(x, y, width, height);
			kNum = num;
			this.keyColor = keyColor;
			// Key is a Rectangle, so this call resolves to the enclosing Piano's addMouseListener,
			// which puts all 128 keys on the same panel's listener list.
			addMouseListener(this);
		}
		
		private void paintKeyOnOff(Graphics g, int state, String kColor) {
			
			Graphics2D g2 = (Graphics2D) g;
			// Strings are compared by identity, which works because every key is built with one of
			// the two constants.
			Color c = (state == ON) ? MY_GREEN :
				kColor == WHITE_KEY ? WHITE : BLACK;
			g.setColor(c);
			
			/* i tasti bianchi vanno disegnati, prendendo in considerazione i tasti neri piu' piccoli
			 * e quindi potendo riempire o non riempire gli spazi neri piccoli nella pulsate del tasto bianco.
			 */
			g2.fill(this);
			
			g.setColor(BLACK);			
			g2.draw(this);
			
			// A white key's fill covers the black keys that overlap it, so its neighbours are
			// redrawn on top, and only black ones are filled. Key 0 has no left neighbour and key
			// 127 has no right one; the resulting exception is caught and printed.
			if( kColor == WHITE_KEY ) {
				try{if(keys[kNum - 1].isBlackKey() )
				 	g2.fill( keys[kNum - 1] );
				g2.draw( keys[kNum - 1] );}catch(Exception e){System.out.println("Null Pointer exception : extreme SX");}
				try{if(keys[kNum + 1].isBlackKey() )
					g2.fill( keys[kNum + 1] );
				g2.draw( keys[kNum + 1] );}catch(Exception e){System.out.println("Null Pointer exception : extreme DX");}
			}
		}
		
		public void paintComponent(Graphics g) {
			g.setColor(Color.RED);
			g.fillRect(x, y, width, height);
			g.setColor(Color.black);
			g.drawRect(x, y, width, height);
			
		}

		public boolean isNoteOn() {
			if (noteState == ON)
				return true;
			return false;
		}
		
		public boolean isBlackKey(){
			if ( keyColor == BLACK_KEY)
				return true;
			return false;
		}
		
		public boolean isWhiteKey() {
			if ( keyColor == WHITE_KEY)
				return true;
			return false;
		}
		
		public void on(){
			setNoteState(ON);
			// Paints straight onto the panel's Graphics instead of requesting a repaint, then
			// disposes that Graphics.
			Graphics g = Piano.this.getGraphics();
			paintKeyOnOff(g, ON, this.keyColor);
			g.dispose();
		}
		
		public void off(){
			setNoteState(OFF);
			Graphics g = Piano.this.getGraphics();
			paintKeyOnOff(g, OFF, this.keyColor);
			g.dispose();
		}
		
		private void setNoteState(int state) {
			noteState = state;
		}
		
		public String getKeyColor() {
			return this.keyColor;
		}
		
		/* 
		 * this method is used for make the behaviour of piano keys right, 
		 * so a white key counts as pressed only if the mouse pointer
		 * is not over one of the neighbouring black keys drawn on top of it
		 * 
		 * @param mouse pointer
		 * @param not null key
		 * 
		 * @return a null key or the same pressed key
		 */
		public Key getPressedKey(Point p, Key k){
			
			int x = (int) p.getX();
			int y = (int) p.getY();
			
			// A black key is never covered by another key. For a white key, consider key 2, which
			// spans x 16 to 31, and black key 1, which spans x 12 to 19 and y 5 to 44. A press at
			// (18, 20) lies inside key 1, so key 2 returns null and only key 1 sounds.
			if( k.isBlackKey() )
				return k;
			
			// Keys 0 and 127 have no neighbour on one side, and the out-of-range index is caught
			// so the other side is still checked.
			try{
				if ( keys[k.kNum - 1].contains(x, y) )
					return null;
			}catch(ArrayIndexOutOfBoundsException e){
				System.out.println("Sx extreme of keyboard");
			}
			
			
			try{
				if ( keys[k.kNum + 1].contains(x, y) )
					return null;
			}catch(ArrayIndexOutOfBoundsException e){
				System.out.println("Dx extreme of keyboard");
			}
			
			return k;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// then set the last pressed key to this i.e. "clicked".
			if ( this.contains(e.getPoint()) )
				if(getPressedKey(e.getPoint(), this) != null){
					// 0x90 and 0x80 are the MIDI note-on and note-off status values, passed to the
					// controller together with the key's note number.
					this.on();
					clickedKey = this;				
					controller.clickOnNote(kNum, NOTE_ON);
					System.out.println(kNum + " " + NOTE_ON);
				}
		}

		@Override
		/*
		 * i event listner dei vari keys contribuiscono tutti a fare il rilevatore di tasto rilasciato
		 * ma il controllo dello stato del tasto rilasciato viene fatto sempre nel controllo di Piano.
		 */
		public void mouseReleased(MouseEvent e) {
			// Every key receives the same release event. The first listener turns clickedKey off,
			// after which isNoteOn is false and the rest do nothing, so each press yields one
			// NOTE_OFF.
			if( clickedKey != null && clickedKey.isNoteOn() ){
				clickedKey.off();
				controller.clickOnNote(clickedKey.kNum, NOTE_OFF);
				System.out.println(clickedKey.kNum + " " + NOTE_OFF);
			}
		}

		/**
		 * Only presses and releases drive notes; clicks, entries and exits are ignored.
		 */
		public void mouseClicked(MouseEvent e) {}
		
		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

	}

}
