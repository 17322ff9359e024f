/*
 * Runs nrequest rounds, each passing url to GetUrl.getUrl, printing any IOException to standard
 * error, then sleeping sleep_time milliseconds.
 */
package neo.util;

import java.io.IOException;

class WebThread extends Thread {
   static int req_no = 0;
   String url;
   int sleep_time = 250;
   int nrequest = 100;
   
   public WebThread(String url) {
      // The shared static counter names threads WebThread-1, WebThread-2 and so on, in
      // construction order.
      super ("WebThread-" + (++req_no));
      this.url = url;
   }
   public void run() {
      for(int i=0; i<nrequest; i++) {
         try {
            GetUrl.getUrl(url);
         } catch (IOException ioe) {
            System.err.println(ioe.toString());
         }
         try {
            sleep(sleep_time);
         } catch (java.lang.InterruptedException ie) {}
      }
   }
}
