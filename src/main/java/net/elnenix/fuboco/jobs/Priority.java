/*
 * Three integer priority levels, 0, 500 and 1000; the class cannot be instantiated.
 */
package net.elnenix.fuboco.jobs;

public final class Priority {
    private Priority() {}

    public static final int LOW = 0;
    public static final int MID = 500;
    public static final int HIGH = 1000;
}
