/*
 * Serializable value object for one traceroute hop: hostname, IP, time in milliseconds and whether
 * the hop was reachable. toString prints all of these except the reachable flag.
 */
package adplay.ir.api;

import java.io.Serializable;

public class RequestParams implements Serializable {

    public String hostname;
    public String ip;
    public float milliseconds;
    public boolean reachable;


    public RequestParams(String hostname, String ip, float milliseconds, boolean reachable){
        this.hostname = hostname;
        this.ip = ip;
        this.milliseconds = milliseconds;
        this.reachable = reachable;
    }


    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }


    @Override
    public String toString() {
        return "Traceroute : \nHostname : " + hostname + "\nip : " + ip + "\nMilliseconds : " + milliseconds;
    }

}
