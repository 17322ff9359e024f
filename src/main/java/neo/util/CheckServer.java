package neo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*******************************************************************************
 * <p>The Class CheckServer is opening an URL.</p>
 **/
public class CheckServer {
  /** The props. */
  Properties newprop;

  /**
   * Gets the parametres.
   *
   * @param path the path
   */
  public void getParametres(String path) {
    // A fresh Properties is created before loading, so when the file cannot be read newprop is
    // empty rather than null, and every later getProperty call returns null.
    newprop = new Properties();
    FileInputStream params = null;
    try {
      params = new FileInputStream(path);
      newprop.load(params);
      params.close();
    }
    catch (FileNotFoundException e) {
      // Here newprop holds no logFile entry, so writeToLog cannot open a log file and prints its
      // own notice to standard output instead.
      writeToLog("Can not find the file CheckServer.properties." + e.toString());
    }
    catch (IOException e) {
      writeToLog("Could not load the parameters from file." + e.toString());
    }
  }

  /**
   * Method to write to Log.
   */
  public void writePropertiesToLogg() {
    Date now = new Date();
    StringBuffer propLog = new StringBuffer();
    String fs = File.separator;
    // File.separator is used as the field separator, so on Unix the entries are joined by "/". A
    // missing key shows up as the text "null".
    propLog.append("CheckServer is starting " + now.toString() + fs);
    propLog.append(newprop.getProperty("serverName") + fs);
    propLog.append(newprop.getProperty("checkFile") + fs);
    propLog.append(newprop.getProperty("restartCommand") + fs);
    propLog.append(newprop.getProperty("pollIntervall") + fs);
    propLog.append(newprop.getProperty("logFile") + fs);
    propLog.append(newprop.getProperty("To") + fs);
    propLog.append(newprop.getProperty("From") + fs);
    propLog.append(newprop.getProperty("Delay") + fs + fs + fs);
    writeToLog(propLog.toString());
  }

  /**
   * Write to log.
   *
   * @param s the message to log
   */
  public void writeToLog(String s) {
    // The log file is reopened in append mode and closed for every message, so each line reaches
    // the file at once. Failures only produce a console line and are not rethrown.
    Date now = new Date();
    String lf = newprop.getProperty("logFile");
    PrintWriter output = null;
    try {
      output = new PrintWriter(new FileWriter(lf, true));
    }
    catch (Exception e) {
      System.out.println("Could not open a file, logFile.");
      return;
    }
    try {
      // PrintWriter reports write errors through checkError rather than exceptions, so only
      // runtime exceptions reach the catch below.
      output.println(now.toString() + " " + s);
      output.close();
    }
    catch (Exception e) {
      System.out.println("Could not write to file, logFile.");
      return;
    }
  }

  /**
   * Gets the url.
   *
   * @return the url
   */
  public String findUrl() {
    try {
      String serverName = newprop.getProperty("serverName");
      String checkFile = newprop.getProperty("checkFile");
      serverName = serverName + checkFile;
      return serverName;
    }
    catch (Exception e) {
      writeToLog("Could not find URL in the properties file");
      return "";
    }
  }

  /**
   * Gets the content of the url.
   *
   * @param url the url
   * @return the content of the url
   * @throws IOException             Signals that an I/O exception has occurred.
   */
  public String getUrl(String url)
      throws IOException {
    // With a null context the string must be an absolute URL.
    URL u = new URL(null, url);
    URLConnection uc = u.openConnection();
    uc.setRequestProperty("User-Agent", "GetURL");
    // The body is decoded with the platform default charset and read 256 chars at a time.
    InputStreamReader ir = new InputStreamReader(uc.getInputStream());
    char[] c = new char[256];
    int len = 0;
    StringBuffer buf = new StringBuffer();
    while ((len = ir.read(c)) != -1) {
      buf.append(c, 0, len);
    }
    return buf.toString();
  }

  /**
   * Method to check URL.
   *
   * @param url the url
   * @return the status of the url
   */
  public boolean checkURL(String url) {
    try {
      URL u = new URL(null, url);
      // Only http and https URLs fit this cast. Other schemes throw ClassCastException, which the
      // IOException catch below does not handle.
      HttpURLConnection uc = (HttpURLConnection) u.openConnection();
      int code = uc.getResponseCode();
      // Any status below 300 counts as reachable. HttpURLConnection follows redirects by default,
      // so a 3xx usually arrives here already replaced by the target's code.
      if (code < 300) {
        return true;
      }
      return false;
    }
    catch (IOException ioe) {
      return false;
    }
  }

  /**
   * Method to restart the server with the run time command.
   *
   * @return string to signal the success of failure
   */
  public String restartServer() {
    try {
      Runtime rt = Runtime.getRuntime();
      String command = newprop.getProperty("restartCommand");
      // The command is split on whitespace only, so an argument cannot contain spaces. A missing
      // restartCommand makes this line throw, and the general catch below logs it.
      StringTokenizer st = new StringTokenizer(command);
      int sizeofArray = st.countTokens();
      String[] commandParts = new String[sizeofArray];
      int i = 0;
      while (st.hasMoreTokens()) {
        commandParts[i++] = st.nextToken();
      }
      // exec starts the process without waiting for it, so the success text only means the command
      // was launched.
      rt.exec(commandParts);
    }
    catch (FileNotFoundException fnf) {
      System.out.println("Could not read file " + "logFile." + fnf.toString());
      return "Could not read file " + "logFile." + fnf.toString();
    }
    catch (Exception e) {
      writeToLog("Could not restart, command failed! " + e.toString());
      return "Could not restart, command failed! " + e.toString();
    }
    return "The server has restarted";
  }

  /**
   * Method for sending the message when the Server has restarted.
   *
   * @param result is the string that gets written in the e-mail message.
   */
  public void sendMessage(String result) {
    // The same properties double as the mail configuration. getDefaultInstance hands back the
    // JVM-wide session built on its first call.
    Session session = Session.getDefaultInstance(newprop, null);
    MimeMessage msg = new MimeMessage(session);
    try {
      // cc and bcc go to Cc and Bcc (a Bcc header is not written out); a missing entry adds no one.
      msg.setRecipients(Message.RecipientType.TO, newprop.getProperty("To"));
      msg.setRecipients(Message.RecipientType.CC, newprop.getProperty("cc"));
      msg.setRecipients(Message.RecipientType.BCC, newprop.getProperty("bcc"));
      msg.setFrom(new InternetAddress(newprop.getProperty("From")));
      msg.setContent(newprop.getProperty("Message") + " " + result, "text/plain");
      msg.setSubject(newprop.getProperty("Subject"));
      Transport.send(msg);
      this.writeToLog(" An e-mail has been sendt to the webmaster");
    }
    catch (MessagingException e) {
      this.writeToLog(" Could not send an e-mail to the webmaster" + e.toString());
    }
  }

  /**
   * Method to sleep.
   *
   * @param sleepTime is the time in milliseconds
   */
  public void sleep(int sleepTime) {
    try {
      Thread.sleep(sleepTime);
    }
    catch (InterruptedException e) {
      // Interruption ends the wait early and clears the thread's interrupt flag; the caller
      // carries on as if the full time had passed.
      writeToLog("The program is running continusly." + e.toString());
    }
  }

  /**
   * Entry point; delegates to start.
   * @param args the cmd arguments to the program
   */
  public static void main(String args[]) {
    CheckServer c = new CheckServer();
    c.start(args);
  }

  /**
   * Method start.
   *
   * @param args the cmd arguments to the program
   */
  public void start(String args[]) {
    // Exactly one argument is expected: the path of the properties file.
    if ( args.length != 1) {
      System.out.println("Please write in the properties file that you want check server to test\n");
      return;
    }
    String argument = args[0];
    System.out.println("Just to see what the argument is before getParametres runs: "+ argument + "\n" );
    getParametres(argument);
    writePropertiesToLogg();
    boolean fail = false;
    int teller = 0;
    while (true) {
      // pollIntervall is parsed on every cycle and must be an integer number of milliseconds. A
      // missing or non-numeric value throws NumberFormatException and ends the loop.
      sleep(Integer.parseInt(newprop.getProperty("pollIntervall")));
      if (this.checkURL(findUrl())) {
        writeToLog("Server was ok.");
        // the outage is over, so the next one gets a fresh set of attempts
        teller = 0;
      }
      else {
        writeToLog("Could not open the URL. The server will now restart. Will try again maximum 5 times");
        // Inside the body teller runs from 1 to 6, so up to six restarts happen per outage. teller
        // is reset once a check succeeds. Once six attempts have failed it stays above 6, and
        // later failed checks of the same outage only log.
        while (teller++ < 6) {
          this.restartServer();
          // Delay, in milliseconds, gives the restarted server time to come up before the recheck.
          sleep(Integer.parseInt(newprop.getProperty("Delay")));
          if (this.checkURL(findUrl())) {
            writeToLog("Server was ok 2.");
            this.sendMessage("The server has restarted and is up an running");
            // a successful restart gives the next outage a fresh set of attempts
            teller = 0;
            break;
          }
          else {
            writeToLog("Could not open the URL. The server will now restart.");
            // teller is 5 after the fifth failed attempt, so the alert goes out then and one more
            // restart follows it.
            if (teller == 5) {
              try {
                this.sendMessage("Dear System Administrator, After five trys the server will not restart!");
              }
              catch (Exception notemail) {
                writeToLog("Something other than an e-mail error occured" + notemail.toString());
              }
            }
          }
        }
      }
    }
  }
}
