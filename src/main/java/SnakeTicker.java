// Calls canvas.tick() periodically on its own thread
public class SnakeTicker implements Runnable {
  /**
   * Sleep time in milliseconds between ticks.
   */
  public long delay;

  private SnakeCanvas canvas;

  /**
   * Shared by all instances; counts loops currently inside run.
   */
  public static int nrThreads = 0; 
  private Object notifier = new Object();
  
  public boolean stopped = true;
  public boolean stop = true;

  /**
   * The instance that actually runs; start replaces it each time, so the outer object never runs
   * itself.
   */
  SnakeTicker worker;

  public SnakeTicker(long delay, SnakeCanvas canvas) {
    this.delay = delay;
    this.canvas = canvas;
  }

  public void run() {
    
    nrThreads++;
    stopped = false;
    
  while (!stop) {
      try {
        Thread.sleep(delay);
        // Checked again after sleeping so a stop requested during the sleep skips the tick.
        if(!stop)
        canvas.tick();
      } catch (InterruptedException iex) {
      }
  }
    nrThreads--;
    stopped = true;
  }

  public void start() {
    // The old worker only exits after its current sleep, so two loops can briefly overlap.
    stop();
    worker = new SnakeTicker(delay, canvas);
    worker.stop = false;
    new Thread(worker).start();
  }

  public void stop() { if (worker != null) worker.stop = true; }

  public long getDelay() {
    return delay;
  }

  public void setDelay(long delay) {
    this.delay = delay;
    // The running worker picks up the new delay on its next sleep.
    if(worker != null) worker.delay = delay;
  }
}
