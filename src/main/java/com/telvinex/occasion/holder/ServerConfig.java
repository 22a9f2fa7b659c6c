package com.telvinex.occasion.holder;

public final class ServerConfig
{
    public static int environment;
    
    public static String serverUrl = "";
    
    static {
        switch (environment) {
        case 0:
            serverUrl = "http://interface.example:9090/o2offical/dallas.do";
            break;
        case 1:
            serverUrl = "http://interface.example:9090/o2offical/dallas.do";
            break;
        case 2:
            serverUrl = "http://testinterface.example:9090/o2test/dallas.do";
            break;
        case 3:
            serverUrl = "http://testinterface.example:9090/o2test/dallas.do";
            break;
        default:
            serverUrl = "http://interface.example:9090/o2offical/dallas.do";
            break;
        }
        // The setting occasion.server.url points the app at another back end (e.g. the stand-in on this machine).
        serverUrl = System.getProperty("occasion.server.url", serverUrl);
    }

    /** Key of the request encryption, a setting shared with the back end (occasion.request.key). */
    public static String requestKey = System.getProperty("occasion.request.key", "");
}
