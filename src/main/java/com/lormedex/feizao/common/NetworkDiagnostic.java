/*
 * Runs shell network tools on a background thread, collects their standard output and uploads it
 * as a user report tagged with the caller's type. pingCommand and traceCommand only build command
 * strings. pingHost runs one such string on a new thread, and pingHosts runs several in order on
 * one thread. runCommand logs packet-loss and average-latency fragments as lines arrive, uploads
 * the full text, then closes its readers and destroys the process.
 */
package com.lormedex.feizao.common;

import android.util.Log;

import com.lormedex.feizao.common.api.UserActionReporter;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.library.util.Logger;
import com.lonzh.lib.network.EmptyObserver;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkDiagnostic {


    boolean stopped = false;

    private static final String TAG = NetworkDiagnostic.class.getSimpleName();

    public String traceDomain = AppConfig.getInstance().traceDomain;

    public static NetworkDiagnostic create() {
        return new NetworkDiagnostic();
    }

    public static String pingCommand(String domain) {
        // Sends 4 packets, 1 second apart, with 64-byte payloads, for example "ping -c 4  -i 1  -s
        // 64 host".
        return "ping -c 4  -i 1  -s 64 " + domain;
    }

    public static String traceCommand(String domain) {
        return "traceroute " + domain;
    }


    /**
     * The argument is run as a whole command line, so callers pass the output of pingCommand or
     * traceCommand, not a bare domain.
     */
    public static void pingHost(final String host, final int type) {
        new Thread() {
            @Override
            public void run() {
                runCommand(host, type);
            }
        }.start();
    }

    /**
     * The commands run one after another on one thread, so each command's upload is made before
     * the next command starts.
     */
    public static void pingHosts(final String[] hosts, final int type) {
        new Thread() {
            @Override
            public void run() {
                for (String host : hosts) {
                    runCommand(host, type);
                }
            }
        }.start();
    }

    // 执行命令，解析输出后上报
    public static void runCommand(String path, int type) {
        Logger.debug(TAG, "startCmd ----- " + path);
        java.lang.Process process = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader read_out = null;
        BufferedReader read_in = null;
        // Any exception from exec, reading or the substring parsing jumps past the upload, so
        // nothing is reported for that command.
        try {
            // Runtime.exec splits the string on whitespace, so the double spaces from pingCommand
            // do no harm.
            process = Runtime.getRuntime().exec(path);
            InputStream inputStream = process.getInputStream();
            process.getOutputStream();
            read_out = new BufferedReader(new InputStreamReader(inputStream));
            read_in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String Message;
            StringBuffer lineBuffer = new StringBuffer();
            // readLine blocks until the process writes a line or closes stdout, so the loop lasts
            // as long as the command; stderr is opened but not read.
            while ((Message = read_out.readLine()) != null) {
                Logger.info(TAG, "====receive====:" + Message);
                lineBuffer.append(Message + "\n");
                if (Message.contains("packet loss")) {
                    Logger.info(TAG, "=====Message=====" + Message.toString());
                    // For "4 packets transmitted, 4 received, 0% packet loss", i + 10 skips
                    // "received, " and j + 1 keeps the percent sign, giving "0%".
                    int i = Message.indexOf("received");
                    int j = Message.indexOf("%");
                    Log.i(TAG, "" + Message.substring(i + 10, j + 1));
                }
                if (Message.contains("avg")) {
                    // For "rtt min/avg/max/mdev = 10.1/20.2/30.3/1.0 ms", searching from index 20
                    // skips the label's slashes and finds the one at 27; the next '.' is at 30, so
                    // the logged text is "20".
                    int i = Message.indexOf("/", 20);
                    int j = Message.indexOf(".", i);
                    Logger.info(TAG, "" + Message.substring(i + 1, j));
                }

            }


            Logger.log(TAG, "========pingCmd : " + path, true);
            Logger.log(TAG, "====lineBuffer : " + lineBuffer.toString(), true);
            // The whole collected output is uploaded rather than the parsed fragments, tagged with
            // the caller's type.
            UserActionReporter.uploadUserInfo(lineBuffer.toString(), null, type).subscribe(new EmptyObserver());


        } catch (Exception e) {

        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (read_out != null) {
                    read_out.close();
                }
                if (read_in != null) {
                    read_in.close();
                }
            } catch (IOException e) {
            }
            // The process is destroyed after the readers close, which ends it even if its output
            // was not read to the end.
            if (process != null) {
                process.destroy();
            }
        }
    }


}
