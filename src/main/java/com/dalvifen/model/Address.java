/*
 * Immutable holder for one delivery address with its contact details; every field is a String set
 * once in the constructor and exposed through a getter. AdaptersTest shows CustomAddressAdaptor
 * rows built from these values.
 */
package com.dalvifen.model;

public class Address {
    private final String name, email, mobile, address, landmark, city, district, state, pincode;

    /**
     * All nine parameters are Strings, so a swapped argument compiles silently; city, district,
     * state and pincode are the last four, in that order.
     */
    public Address(String name, String email, String mobile, String address, String landmark,
                   String city, String district, String state, String pincode) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.address = address;
        this.landmark = landmark;
        this.city = city;
        this.district = district;
        this.state = state;
        this.pincode = pincode;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }
}
