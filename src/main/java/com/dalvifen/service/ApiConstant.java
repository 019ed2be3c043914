package com.dalvifen.service;

/*
 * The shop server's URLs, all on one base. It points at this machine unless the system property
 * "shop.url" names another server.
 */
public class ApiConstant {
    public static final String BASE_URL = System.getProperty("shop.url", "http://127.0.0.1:8080/");

    public static final String register = BASE_URL + "register";
    public static final String login = BASE_URL + "login";
    public static final String products = BASE_URL + "products";
    public static final String addto_cart = BASE_URL + "addto_cart";
    public static final String get_cart = BASE_URL + "get_cart";
    public static final String remove_cart = BASE_URL + "remove_cart";
    public static final String address = BASE_URL + "address";
    public static final String place_order = BASE_URL + "place_order";
    public static final String email = BASE_URL + "email";
}
