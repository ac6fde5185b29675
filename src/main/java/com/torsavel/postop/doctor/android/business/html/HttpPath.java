/*
 * Holds public static, non-final address strings for the company site, the service root, the
 * production host and a local-network service root, which other code reads and could reassign at
 * run time.
 */
package com.torsavel.postop.doctor.android.business.html;

public class HttpPath {

    /**
     * 公司网站地址
     */
    public static String COMPANY_HOST = "http://www.company.example/index.html";

    /**
     * HttpSignHeader.getSkpt sends its GET request for the signing key to this address.
     */
    public static String MAIN = "https://md.service.example/services/v3/co/root";

    //生产地址
    public static String HOST = "https://md.service.example";
    public static String SERVICE_IP = "http://192.168.1.142:8889/services/v3/co/root";

    public static String baseUrl = "http://192.168.1.142:8889/services/v3/co/root";

}
