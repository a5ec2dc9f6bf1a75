/*
 * Holds a response text, a message and an error flag, defaulting to empty strings and false.
 */
package alg.com.launcher.vo;

public class ServerResponseVO {
    public String response = "";
    public String msg = "";
    public boolean hasError = false;
}
