/*
 * Starts a fixed number of WebThread instances, each handed one address from a list, so that the
 * addresses are requested concurrently and repeatedly. main returns once all threads are started,
 * without waiting for them.
 */
package neo.util;

public class WebLoader {

   static int nthreads = 30;
   
   static String[] urls = {
      "http://www.portal.example/",
      "http://www.portal.example/sverige/",
      "http://www.portal.example/varlden/",
      "http://www.portal.example/sport/",
      "http://www.portal.example/sport/article.jhtml?articleID=12268",
      "http://www.portal.example/sport/article.jhtml?articleID=12276",
      "http://www.portal.example/sport/article.jhtml?articleID=12277",
      "http://www.portal.example/sport/article.jhtml?articleID=12278",
      "http://www.portal.example/sport/article.jhtml?articleID=12280",
      "http://www.portal.example/sverige/article.jhtml?articleID=12648",
      "http://www.portal.example/sverige/article.jhtml?articleID=12725",
      "http://www.portal.example/sverige/article.jhtml?articleID=12561",
      "http://www.portal.example/sverige/article.jhtml?articleID=12582",
      "http://www.portal.example/sverige/article.jhtml?articleID=12541",
   };
   
   public static void main(String[] args) {
               
      WebThread[] threads = new WebThread[nthreads];
      for(int i=0; i<nthreads; i++) {
         // Addresses are dealt out round-robin: with 30 threads and 14 addresses, i % 14 wraps at
         // thread 14, so the first two addresses go to three threads each and the rest to two.
         threads[i] = new WebThread(urls[i%urls.length]);
      }
      
      for(int i=0; i<nthreads; i++) {
         threads[i].start();
      }   
   }
}
