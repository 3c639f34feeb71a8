/*
 * Animates a wave whose displacement is sin(kx)·sin(ωt), drawn either transversely or as sideways
 * shifts of evenly spaced lines, as picked in the drop-down. init reads text parameters, builds
 * the controls and calls reset, which calls clear to build the off-screen images once and paint
 * the static background. A low-priority thread calls advanced about every delay ms to advance time
 * and the Y heights, then repaints. update copies the background, draws the chosen type over it
 * and shows the result below the panel. Mouse handlers move two markers and show their distance in
 * wavelengths.
 */
import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;

public class waveType extends Applet implements Runnable {

	int yOffset = 40;
	Label dField;
	double time = 0;
	double ts =0;
	Dimension area;
	Image bgImage, fgImage;
	Graphics gb;
	Graphics g;
	Color bgColor = Color.cyan;
	Choice ctype, cinfo;
	String shead, send, rts;
	/**
	 * Defaults are replaced by applet parameters of the same names: entries 0 and 1 label the
	 * choice items, and 2 and 3 wrap the distance text.
	 */
	String STR[] = {
		"twave", "lwave", "shead", "unit"
	};
	int xx, yy,
		type, info;
	boolean running = true;
	Thread animThread;
	long startTime = 0;
	long lastTime;
	long delay = 50;
	long delta;

	double AMP, VEC, AMP2;
	boolean rightClick = false;
	int xm1, xm2,
		xs;
	FontMetrics fm;
	int chy, // font height
		xc, yc;

	int lambda = 256;
	double T  = 2;
	double PI2 = 2*Math.PI;
	double k = PI2 / lambda;
	double omega = PI2 / T;
	double KX[], y;

	// polygon stuff
	int PX[], PY[], Y[], N, N2, dxx;

	// stuff for wave basis shape
	double vcst;
	int size=2, size2 = 2*size;
	int n=24, n1 = n+1;
	int xp, dx,
		yp, dy;
	double wt;

	public void init() {

		for (int i=0; i<STR.length; i++) {
			rts = getParameter(STR[i]);
			if (rts != null) STR[i] = rts;
		}

		shead = STR[2];
		send  = STR[3];

		Container p = new Panel();
		p.add(ctype = new Choice());
		ctype.addItem(STR[0]);
		ctype.addItem(STR[1]);

		p.add(dField = new Label(shead + " 0.00 " + send));
		add("North", p);
		// The height is cut by yOffset to leave room for the control panel, and the final image is
		// drawn that far down.
		area = size();  area.height -= yOffset;
		reset(true);
		setBackground(bgColor);
	}

    public boolean action(Event evt, Object what) {
	    	reset(true);
	    	return true;
	    }

	public void reset(boolean run) {  // change vector wave type
		running = run;
	    type = ctype.getSelectedIndex();
		clear();
	}

	String d2String(double d) {
		// Truncates to two decimals: 1.237 gives 123.7, cast to 123, so "1.23". The 1e-9 keeps
		// products like 0.29*100 = 28.999… from losing a digit. "0.5" is then padded to "0.50".
		String s = String.valueOf((float) ((int) (d*100 + 1e-9) / 100.0));
		int i = s.indexOf(".");
		if (i==-1) s += ".0"; else
		if (s.length() < i+3)  s += "0";
		return s;
	}

    public void start() {
    	if (animThread == null) {
		    animThread = new Thread(this);
			animThread.start();
		    }
		lastTime = startTime = System.currentTimeMillis();
		time = 0; running = true;
	}

	public void stop() {
		// Clearing animThread ends the run loop at its next check.
		animThread = null;
		running = false;
	}

	public void run() {
    	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    	while (Thread.currentThread() == animThread) {
    		// Time advances by real elapsed ms, while startTime moves in fixed delay steps so
    		// sleeps absorb drift. If a tick runs late, the sleep is zero.
    		delta = System.currentTimeMillis() - lastTime;
    		lastTime += delta;
    		if (running) advanced(delta/1000.);
		    startTime += delay;
    		try {
    			Thread.sleep(Math.max(0, startTime - System.currentTimeMillis()));
    		} catch (InterruptedException e) {
    			break;
    		}
    	}
	}

	void advanced(double dt) {
		time += dt;
 	   	// Keeps time within one period T.
 	   	time %= T;
	    AMP = Math.sin(omega * time);
	    AMP2 = vcst * AMP;
		VEC = vcst * Math.cos(omega * time);
	    // Y holds the current pixel rows of the wave, and KX gives each column's peak size.
	    for (int i=0; i<N; i++) Y[i] = yc - (int) (AMP*KX[i]);
	    repaint();
	}

	public boolean mouseDown(Event e, int x, int y) {
		// A META press sets the first marker and its drag the second. Any other press drags both
		// markers. Each press toggles animation, and mouseUp toggles it back unless a META press
		// was a click.
		if (e.modifiers==Event.META_MASK) {
			rightClick = true; xm1 = x;
		}
		else {
			rightClick = false; xs = x;
		}
		running = !running;
		return true;
	}

	public boolean mouseDrag(Event e, int x, int y) {
		// A META drag clamps the second marker to 0..N-1. A plain drag limits the shift so both
		// markers stay in range: with xs=100, markers 192 and 320 and N=512, x stays within
		// -92..291.
		if (rightClick) xm2 = Math.max(0, Math.min(x, N-1)); else
		{ x = Math.max(xs - Math.min(xm1, xm2), Math.min(x, xs + N-1 - Math.max(xm1, xm2)));
		xm1 += (x-xs); xm2 += (x-xs); xs = x; }
		showInfo(); repaint();
		return true;
	}

	void showInfo() {
		// With lambda 256, markers 128 px apart show 0.50.
		double dd = ((double) Math.abs(xm2 - xm1) / lambda);
		dField.setText(shead + d2String(dd) + send);
	}

	public boolean mouseUp(Event e, int x, int y) {
		if (!rightClick) running = !running; else
			if (x - xm1 < size2) xm2 = Math.min(xm1 + (lambda/2), N-1); else
				running = !running;
		showInfo();
		return true;
	}

	void clear() {
	// create the poly line
	    if (g==null) {
	    	bgImage = createImage(area.width, area.height);
	        gb = bgImage.getGraphics();
	    	fgImage = createImage(area.width, area.height);
	        g = fgImage.getGraphics();
	        fm = gb.getFontMetrics();
	        chy = fm.getHeight();
	        yc = area.height / 2; y = yc * (double) 2/3;

			// PX runs 0..N-1 and back, so the top and bottom halves of PY outline the filled
			// envelope polygon.
			N = area.width; N2 = 2*N-1;
	        PX = new int[N2+1]; PY = new  int[N2+1];
	        Y = new int[N];
	        KX = new double[N];
	        for (int i=0; i<N; i++) PX[N2-i] = i;
			for (int i=0; i<N; i++) PX[i] = i;
			xc = 0;
			// Two wavelengths fit across: width 512 gives lambda 256, dxx 10, y 20, vcst 0.5, and
			// markers at 192 and 320.
			lambda = area.width / 2;
			k = PI2 / lambda;
			dxx = lambda / n;
			y = dxx*2;
			vcst = dxx / y;
			xm1 = 3*lambda/4; xm2 = xm1 + lambda/2;

	    }
	// create mirror data
		for (int i=0; i<N; i++) { KX[i] = y * Math.sin(k*i); 
			PY[i] = yc - (int) KX[i]; PY[N2-i] = yc + (int) KX[i]; } 
	// and display it
	    gb.setColor(bgColor); gb.fillRect(0,0,area.width,area.height);
		gb.setColor(Color.black);
		gb.setColor(Color.lightGray);
		gb.fillPolygon(PX, PY, N2+1);
		gb.setColor(Color.white);
		gb.drawLine(0,yc, area.width, yc);
		gb.setColor(Color.gray);
		// Zero-length lines draw one dot per sample step.
		for (xx=0; xx<area.width; xx += dxx) gb.drawLine(xx,yc, xx,yc);
		showInfo();
	}

	public void paint(Graphics g1) { update(g1); }

	public void update(Graphics graphics) {
		g.drawImage(bgImage, 0,0, this);
	// draw the wave
		// update wt term for wave types
		wt = omega * time;
		g.setColor(Color.blue);
		if (type == 0) { // twave

			// draw line to wave form at plot vec and ab
			for (xx=xc; xx-xc < n1*dxx; xx += dxx) g.drawLine(xx,yc, xx,Y[xx]);
			g.setColor(Color.red);
			for (; xx < area.width; xx += dxx) 
				g.drawLine(xx,yy=Y[xx], xx, yy - (int) (VEC*KX[xx]));
			g.setColor(Color.black);
			g.drawPolygon(PX, Y, N);

			// draw vector terminus
			g.fillOval(xm1-size, Y[xm1]-size, size2, size2);
			g.fillOval(xm2-size, Y[xm2]-size, size2, size2);

			// draw phase vec
			yy = yc - 40; g.setColor(Color.gray);
			for (int i=0; i<area.width; i++) {
				// A 10 px strip 40 px above the axis shows the travelling phase sin(kx − ωt).
				g.drawLine(i, yy, i, yy - (int) (10*Math.sin(k*i - wt))); 
			}
			g.setColor(Color.black);
			g.fillOval(xm1-size, yy -(int) (10*Math.sin(k*xm1 - wt))-size, size2, size2);
			g.fillOval(xm2-size, yy -(int) (10*Math.sin(k*xm2 - wt))-size, size2, size2);
		} 
		else { // lwave
			g.setColor(Color.darkGray);
			yy = (int) y;
			for (xx=0; xx<area.width; ) {
				xp = xx + (int) (AMP2*KX[xx]);
				g.drawLine(xp, yc - yy, xp, yc + yy);
				xx += dxx;
			}

			// draw ruler
			yy = yc + (int) y + 20;
			for (xx=0; xx<area.width; ) {
				xp = xx + (int) (AMP2*KX[xx]);
				g.drawLine(xp, yy-10, xp, yy+10);
				// Tick spacing is |KX/y|·dxx + 1.6 truncated, so at least 1 px and crowded where
				// the envelope is small.
				dx = (int) (Math.abs(KX[xx]/y * dxx) + 1.6);
				xx += dx;
			}
			xx = xc; g.setColor(Color.blue);
			for (; xx-xc < n1*dxx; xx += dxx) { 
				xp = xx + (int) (AMP2*KX[xx]);
				g.drawLine(xx, yc, xp, yc); 
			}
			xx = lambda; g.setColor(Color.red);
			for (; xx < area.width; xx += dxx) {
				xp = xx + (int) (AMP2*KX[xx]);
				g.drawLine(xp, yc, xp + (int) (VEC*KX[xx]), yc);
			}
			g.setColor(Color.black);
			g.fillOval(xm1 + (int)(AMP2*KX[xm1]) - size, yc - size, size2, size2);
			g.fillOval(xm2 + (int)(AMP2*KX[xm2]) - size, yc - size, size2, size2);

			// draw phase vec
			yy = yc - 40;
			g.setColor(Color.darkGray);
			for (int i=0; i<area.width;) {
				// Tick spacing follows the travelling phase, from 1 px up to dxx + 1.
				i += (int) (dxx * Math.abs(Math.sin(k*i - wt)) + 1.6); 
				g.drawLine(i, yy-10, i, yy+10);
			}
		}
	// re-draw
		graphics.drawImage(fgImage, 0, yOffset, this);
	}
}
