/*
 * Holds one password entry: a name, its password text, a row id and a checked flag. getId and
 * setId read and write the rowId field.
 */
package com.priratix.mobile.passsafefree2;

public class ClasaPass {

	String nume;
	String pass;
	int rowId;
    boolean checked;
	
	// Getters and Setters
	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;	
	}
	
	public int getId() {
		return rowId;
	}

	public void setId(int rowId) {
		this.rowId = rowId;
	}

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
