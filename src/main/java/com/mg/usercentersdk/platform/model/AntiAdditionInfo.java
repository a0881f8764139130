/*
 * Holds the result string of an anti-addiction check and an age through getter and setter pairs;
 * the result starts empty and the age starts at 0.
 */
package com.mg.usercentersdk.platform.model;

public class AntiAdditionInfo {

    String IsAnti = "";
    String ErrMsg = "";
    int AntiAge;

    public String getAntiResult() {
        return IsAnti;
    }

    public void setAntiResult(String _IsAnti) {
        IsAnti = _IsAnti;
    }

    public void setAge(int age) {
        AntiAge = age;
    }

    public int getAge() {
        return AntiAge;
    }

}
