/*
 * Serves one HTTP connection on its own thread: run hands the connection to the shared HttpService
 * over and over, so requests on a kept-alive connection are handled in turn until the thread is
 * interrupted or the connection closes. The three caught errors are reported on standard error.
 */
package com.dravovel.zjyt.localhttpserver;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

public class WorkerThread extends Thread {

    private final HttpService httpservice;
    private final HttpServerConnection conn;

    public WorkerThread(
            final HttpService httpservice,
            final HttpServerConnection conn) {
        super();
        this.httpservice = httpservice;
        this.conn = conn;
    }

    @Override
    public void run() {
        HttpContext context = new BasicHttpContext();
        try {
            while (!Thread.interrupted() && this.conn.isOpen()) {
                this.httpservice.handleRequest(this.conn, context);
            }
        } catch (ConnectionClosedException ex) {
            System.err.println("Client closed connection");
        } catch (IOException ex) {
            System.err.println("I/O error: " + ex.getMessage());
        } catch (HttpException ex) {
            System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
        } finally {
            try {
                // Runs on every exit from the loop, including unchecked exceptions; an I/O failure
                // while shutting down is ignored.
                this.conn.shutdown();
            } catch (IOException ignore) {
            }
        }
    }
}
