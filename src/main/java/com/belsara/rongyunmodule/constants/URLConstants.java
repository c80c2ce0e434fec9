/*
 * Builds request URLs by joining a server base with an action path. Each URL constant holds a
 * prefix enum plus a path, and url() asks the prefix for its base when it is called.
 */
package com.belsara.rongyunmodule.constants;

/**
 * 接口常量类
 */
public class URLConstants {

    private static String URL_SERVER = null;

    private static String RELEASE_URL = "https://pre.service.example/";
    private static String DEBUG_URL = "http://192.168.1.227:30025/";

    /**
     * Sets URL_SERVER to RELEASE_URL on every call and returns it.
     */
    private static String getUrlServer() {
        URL_SERVER = RELEASE_URL;
        return URL_SERVER;
    }


    /** 接口地址前缀 **/
    private static enum URL_PREFIX {
        /**
         * toString runs getUrlServer on each call, so the base is read when a URL is built, not
         * when the enum loads.
         */
        SERVER(new Object() {
            @Override
            public String toString() {
                return getUrlServer();
            }
        })
        ;

        private Object object;

        URL_PREFIX(Object object) {
            this.object = object;
        }

        public String url() {
            return object.toString();
        }

    }

    public enum URL {


        //鼬信息
        OKAMI_INFO(URL_PREFIX.SERVER, "mw/okamiInfo"),
//        进行中的订单数
        MANI_TO_UNDONE_ORDER_COUNT(URL_PREFIX.SERVER, "mw/manitoUndoneOrderCount"),
        //获取用户数据
        IM_GET_INFO(URL_PREFIX.SERVER, "mw/ImGetInfo"),

        __NULL(null, null);

        private URL_PREFIX prefix;
        private String action;

        URL(URL_PREFIX prefix, String action) {
            this.prefix = prefix;
            this.action = action;
        }

        public String url() {
            // For example, OKAMI_INFO gives the release base followed by "mw/okamiInfo". With no
            // prefix the bare action is returned, which is null for __NULL.
            return prefix != null ? (prefix.url() + action) : action;
        }

    }
}
