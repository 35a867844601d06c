/*
 * Links each gender choice to the integer code the server stores and the text shown to the user,
 * and converts server codes back into constants.
 */
package com.pi.socialcity.models;

/**
 * Genders a user can choose, with their server values and display texts.
 *
 */
public enum Gender {
    UNKNOWN (0,"---"),
    FEMALE  (1,"Female"),
    MALE    (2,"Male")
    ;
    
    private final int serverValue;
    private final String displayValue;
    
    Gender(int value, String displayValue) {
        this.serverValue = value;
        this.displayValue = displayValue;
    }

    public int getServerValue() {
        return this.serverValue;
    }
    
    public String getDisplayValue() {
        return this.displayValue;
    }
    
    /**
     * Any code other than 1 or 2, such as 7 or a negative number, falls through to UNKNOWN instead
     * of failing.
     */
    public static Gender getGenderByServerValue(int serverValue) {
        switch (serverValue) {
            case 1:
                return FEMALE;
            case 2:
                return MALE;
            case 0:
            default:
                return UNKNOWN;
        }
    }
    
    public static String[] getGenderOptions() {
        String[] choices = new String[Gender.values().length];
        for(Gender choice : Gender.values()) {
            // Uses each server value as the array index, so the options line up with server codes
            // only while those run 0, 1, 2 with no gaps.
            choices[choice.getServerValue()] = choice.getDisplayValue();
        }
        return choices;
    }
}
