package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts RMIDlet on the emulator's headless device and drives it frame by frame. The emulator
 * loads the MIDlet's classes through its own class loader, so its objects are reached by
 * reflection, by dotted paths from the canvas ("board.selected", "engine.splashStage").
 */
final class Emu
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	final Object midlet, canvas, engine;

	private Emu(Object midlet, Object canvas) throws Exception
	{
		this.midlet = midlet;
		this.canvas = canvas;
		engine = get("engine");
	}

	/**
	 * A fresh MIDlet, its own frame thread stopped so that the test runs the frames. Record stores
	 * live in memory, or with "file" in files that outlast the MIDlet.
	 */
	static Emu start(String rms) throws Exception
	{
		Object old = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--rms", rms, "AlveNor.Nazara.RMIDlet" });
		for (int i = 0; i < 100; i++)
		{
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (m != old && m.getClass().getName().equals("AlveNor.Nazara.RMIDlet") && Display.getDisplay(m).getCurrent() != null)
			{
				Emu e = new Emu(m, Display.getDisplay(m).getCurrent());
				e.set("gameThread", null);
				Thread.sleep(300);
				return e;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("the MIDlet did not start");
	}

	/** Runs the splash sequence, answering the sound prompt with the given soft key. */
	static Emu toMainMenu(int soundKey) throws Exception
	{
		return toMainMenu(soundKey, "memory");
	}

	static Emu toMainMenu(int soundKey, String rms) throws Exception
	{
		Emu e = start(rms);
		e.framesUntil("engine.splashStage", 1);
		e.key(soundKey);
		e.framesUntil("engine.phase", 2);
		e.frames(1);
		return e;
	}

	boolean alive()
	{
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	void frames(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			synchronized (canvas)
			{
				call(engine, "update");
			}
		}
	}

	void framesUntil(String path, int value) throws Exception
	{
		for (int i = 0; i < 300 && i(path) != value; i++)
		{
			frames(1);
		}
		if (i(path) != value)
		{
			throw new AssertionError(path + " never became " + value);
		}
	}

	/** Runs frames, 20 ms apart so that the network can answer, until path holds value. */
	void waitFor(String path, int value) throws Exception
	{
		for (int i = 0; i < 500 && i(path) != value; i++)
		{
			frames(1);
			Thread.sleep(20);
		}
		if (i(path) != value)
		{
			throw new AssertionError(path + " never became " + value + ", it is " + i(path));
		}
	}

	/** Types text on the keypad, several presses a letter (multi-tap), with the pause that commits it. */
	void type(String text) throws Exception
	{
		String[] pads = { " 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };
		for (int c = 0; c < text.length(); c++)
		{
			for (int k = 0; k < 10; k++)
			{
				int presses = pads[k].indexOf(text.charAt(c)) + 1;
				for (int i = 0; i < presses; i++)
				{
					call(canvas, "keyPressed", new Integer('0' + k));
					frames(1);
				}
			}
			frames(10);
		}
	}

	/** Presses a device key and runs one frame. */
	void key(int keyCode) throws Exception
	{
		call(canvas, "keyPressed", new Integer(keyCode));
		frames(1);
	}

	void keys(int keyCode, int times) throws Exception
	{
		for (int i = 0; i < times; i++)
		{
			key(keyCode);
		}
	}

	int i(String path) throws Exception
	{
		return ((Number)get(path)).intValue();
	}

	Object get(String path) throws Exception
	{
		Object o = canvas;
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length; i++)
		{
			o = o.getClass().isArray() ? Array.get(o, Integer.parseInt(names[i])) : field(o.getClass(), names[i]).get(o);
		}
		return o;
	}

	void set(String path, Object value) throws Exception
	{
		int dot = path.lastIndexOf('.');
		Object o = dot < 0 ? canvas : get(path.substring(0, dot));
		field(o.getClass(), path.substring(dot + 1)).set(o, value);
	}

	static Object call(Object target, String name, Object... args) throws Exception
	{
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class<?> c, String name) throws Exception
	{
		for (; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
}
