/*
 * Drives the waveType applet without a browser. open builds the applet with a stub whose
 * getParameter reads a map, sizes it at 480 by 300 pixels inside a frame, and runs init and start
 * on the event thread. The helpers mouse, drag and paint then send it synthetic events and an
 * off-screen image, each through invokeAndWait, so every assertion runs after the applet has
 * handled the call. Each test must call open first, because close, run after every test, stops the
 * applet and disposes the frame.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Plays the host's part: a frame, a stub serving the parameters, init() and start(), then AWT events.
class waveTypeTest {

	/**
	 * Label parameters; with an empty map the tests expect the parameter names themselves as text.
	 */
	static final Map<String, String> PARAMS = Map.of("twave", "Transverse", "lwave", "Longitudinal",
		"shead", "Distance: ", "unit", " lambda");
	Frame frame;
	waveType a;

	void open(Map<String, String> params) throws Exception {
		a = new waveType();
		// Only getParameter answers with data; the bases and the context are null.
		a.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		frame = new Frame();
		frame.setLayout(null);
		frame.add(a);
		a.setSize(480, 300);
		// Gives the frame and applet native peers without making the frame visible.
		frame.addNotify();
		EventQueue.invokeAndWait(() -> { a.init(); a.start(); }); // on the event thread, as the host does
	}

	@AfterEach
	void close() {
		a.stop();
		frame.dispose();
	}

	void mouse(int id, int x, int button) throws Exception {
		// The modifier mask matches the button, and a release carries none because no button is
		// held after it.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		MouseEvent e = new MouseEvent(a, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : mask,
			x, 150, 1, false, button);
		EventQueue.invokeAndWait(() -> a.dispatchEvent(e));
	}

	void drag(int from, int to, int button) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, from, button);
		// When from equals to, no drag event is sent, so the call is a plain click.
		if (from != to) mouse(MouseEvent.MOUSE_DRAGGED, to, button);
		mouse(MouseEvent.MOUSE_RELEASED, to, button);
	}

	void paint() throws Exception {
		// Paints into a fresh image on each call; passing means only that painting threw nothing.
		EventQueue.invokeAndWait(() -> a.paint(new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	@Test
	void startsWithParametersOrTheirNames() throws Exception {
		open(PARAMS);
		assertEquals("Transverse", a.ctype.getItem(0));
		assertEquals("Longitudinal", a.ctype.getItem(1));
		assertEquals("Distance: 0.50 lambda", a.dField.getText());
		close();
		open(Map.of());
		assertEquals("lwave", a.ctype.getItem(1));
		assertEquals("shead0.50unit", a.dField.getText());
	}

	@Test
	void animatesUntilStopped() throws Exception {
		open(PARAMS);
		// Cloned because a.Y may change in place, and comparing the array with itself would always
		// be equal.
		int[] before = a.Y.clone();
		long end = System.currentTimeMillis() + 3000;
		while (Arrays.equals(before, a.Y) && System.currentTimeMillis() < end) Thread.sleep(20);
		assertFalse(Arrays.equals(before, a.Y), "the wave did not move");
		Thread thread = a.animThread;
		a.stop();
		thread.join(2000);
		assertFalse(thread.isAlive());
		a.start(); // the host starts it again when the page is revisited
		assertTrue(a.running);
	}

	@Test
	void choiceSwitchesWaveType() throws Exception {
		open(PARAMS);
		paint();
		EventQueue.invokeAndWait(() -> {
			a.ctype.select(1);
			a.ctype.dispatchEvent(new ItemEvent(a.ctype, ItemEvent.ITEM_STATE_CHANGED, "Longitudinal", ItemEvent.SELECTED));
		});
		assertEquals(1, a.type);
		paint();
	}

	@Test
	void markersMeasureInWavelengths() throws Exception {
		open(PARAMS);
		drag(100, 241, MouseEvent.BUTTON3); // 141 px of 240: 0.5875, truncated
		assertEquals(100, a.xm1);
		assertEquals(241, a.xm2);
		assertEquals("Distance: 0.58 lambda", a.dField.getText());
		// A left drag of 50 px shifts both markers, 100 to 150 and 241 to 291, so the distance
		// stays 141 px.
		drag(200, 250, MouseEvent.BUTTON1);
		assertEquals(150, a.xm1);
		assertEquals(291, a.xm2);
		assertEquals("Distance: 0.58 lambda", a.dField.getText());
		assertTrue(a.running);
		drag(100, 376, MouseEvent.BUTTON3); // 276 px: 1.15 exactly
		assertEquals("Distance: 1.15 lambda", a.dField.getText());
		drag(200, 900, MouseEvent.BUTTON1); // past the right edge: the markers stop at it, still 276 px apart
		// 479 minus 276 gives 203.
		assertEquals(203, a.xm1);
		assertEquals(479, a.xm2);
		mouse(MouseEvent.MOUSE_PRESSED, 300, MouseEvent.BUTTON3);
		// Dragging past the left edge clamps the second marker to 0.
		mouse(MouseEvent.MOUSE_DRAGGED, -50, MouseEvent.BUTTON3);
		assertEquals(0, a.xm2);
		paint();
	}

	@Test
	void rightClickPauses() throws Exception {
		open(PARAMS);
		drag(200, 200, MouseEvent.BUTTON1);
		assertTrue(a.running);
		drag(100, 100, MouseEvent.BUTTON3);
		assertFalse(a.running);
		// The right click at 100 pauses the animation and puts the second marker 120 px on, which
		// is half of 240 px.
		assertEquals(220, a.xm2);
		assertEquals("Distance: 0.50 lambda", a.dField.getText());
		drag(400, 400, MouseEvent.BUTTON3); // too near the right edge for half a wavelength
		assertEquals(479, a.xm2);
		paint();
	}
}
