/*
 * Drains an InputStream into an in-memory byte buffer on its own thread. Once the thread is
 * started, run() pumps the input through copy() into the shared buffer. toString and toByteArray
 * take and clear whatever has arrived, locking the same buffer that copy() locks for each write.
 * Passing true makes them first poll until run() has finished. The static copy helpers move a byte
 * or character stream to its target in 2048-unit chunks, close both ends and only print I/O
 * errors.
 */
package de.galranex.vip.contentviewer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * This class acts as a bridge between two streams. It copies an input stream
 * into an internal buffer on its own thread.
 */
public class Stream extends Thread {
    private static final int BUFFER_SIZE = 2048;

    private final ByteArrayOutputStream array = new ByteArrayOutputStream();

    private InputStream in;

    /**
     * Set true only after copy() has returned; the waiting reads poll it.
     */
    private boolean streamEnd = false;

    public Stream(InputStream anInputStream) {
        in = anInputStream;
    }

    @Override
    public void run() {
        streamEnd = false;
        array.reset();
        // copy() also closes the buffer, but closing a ByteArrayOutputStream has no effect, so it
        // stays readable afterwards.
        Stream.copy(in, array);
        streamEnd = true;
    }

    @Override
    public String toString() {
        return toString(false);
    }

    /**
     * Returns what has been buffered so far and empties the buffer, so repeated calls each return
     * only new data. Called before run() has started, the buffer is still empty and an empty
     * string is returned.
     */
    public String toString(boolean theWaitForEnd) {
        if (theWaitForEnd) {
            // Polls every 10 ms, and an interrupt is printed while the waiting goes on; the thread
            // must have been started, or this never ends.
            while (!streamEnd) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        String theResult;
        // Reading and resetting under one lock keeps a chunk from copy() from arriving between the
        // two calls and being lost.
        synchronized (array) {
            theResult = array.toString();
            array.reset();
        }
        return theResult;
    }

    public byte[] toByteArray() {
        return toByteArray(false);
    }

    public byte[] toByteArray(boolean theWaitForEnd) {
        if (theWaitForEnd) {
            while (!streamEnd) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] theResult;
        synchronized (array) {
            theResult = array.toByteArray();
            array.reset();
        }
        return theResult;
    }

    public static void copy(InputStream anInput, OutputStream anOutput) {
        try {
            // Copying
            byte[] theBuffer = new byte[Stream.BUFFER_SIZE];
            int theSize;
            // Stops only when read returns -1; a 5000-byte input is written as 2048, 2048 and 904
            // bytes.
            while ((theSize = anInput.read(theBuffer)) > -1) {
                synchronized (anOutput) {
                    anOutput.write(theBuffer, 0, theSize);
                }
            }
            synchronized (anOutput) {
                anOutput.flush();
            }
        } catch (IOException ee) {
            System.out.println(ee.getMessage());
        }
        // Each close has its own try, so both are attempted even after a failed copy or a failed
        // first close.
        try {
            anInput.close();
        } catch (IOException ee) {
            System.out.println(ee.getMessage());
        }
        try {
            anOutput.close();
        } catch (IOException ee) {
            System.out.println(ee.getMessage());
        }
    }

    public static void copy(Reader anInput, Writer anOutput) {
        try {
            // Copying
            char[] theBuffer = new char[Stream.BUFFER_SIZE];
            int theSize;
            while ((theSize = anInput.read(theBuffer)) > -1) {
                synchronized (anOutput) {
                    anOutput.write(theBuffer, 0, theSize);
                }
            }
            synchronized (anOutput) {
                anOutput.flush();
            }
        } catch (IOException ee) {
            System.out.println(ee.getMessage());
        }
        try {
            anOutput.close();
        } catch (IOException ee) {
            System.out.println(ee.getMessage());
        }
        try {
            anInput.close();
        } catch (IOException ee) {
            System.out.println(ee.getMessage());
        }
    }
}
