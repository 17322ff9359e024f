/*
 * Measures elapsed wall-clock milliseconds that can build up over several start/stop intervals.
 * sum holds the closed intervals, and start marks the open one while running is true; start and
 * stop do nothing when the timer is already in the requested state.
 */
package neo.util;

public final class Timer {

  private long sum;
  private long start;
  private boolean running;
  private String name;
  private String descr;

  public Timer() {
  }

  public Timer(String name, String descr) {
    this.name = name;
    this.descr = descr;
  }

  public Timer start() {
    if (!running) {
      start = System.currentTimeMillis();
      running = true;
    }
    return this;
  }

  public Timer stop() {
    if (running) {
      sum += System.currentTimeMillis() - start;
      running = false;
    }
    return this;
  }

  /**
   * Clears the accumulated time. A running timer is restarted from now; running is set false first
   * because start() returns early otherwise.
   */
  public Timer reset() {
    start = 0;
    sum = 0;
    if (running) {
      running = false;
      start();
    }
    return this;
  }

  public long getTime() {
    if (running) {
      // Adds the open interval so the value grows while running, without closing the interval.
      return sum + (System.currentTimeMillis() - start);
    }
    else {
      return sum;
    }
  }

  public boolean isRunning() {
    return running;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    String name = getName();
    String time = new Timespan(getTime()).toString();
    if (name == null) {
      return time;
    }
    return new StringBuffer().append(name).append(": ").append(time).toString();
  }

}
