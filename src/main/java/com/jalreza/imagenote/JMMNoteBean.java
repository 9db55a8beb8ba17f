package com.jalreza.imagenote;

import java.io.Serializable;

/**
 * One note on a photo: type "distance" or "text", its value and colour, and its start (su, sv) and
 * end (eu, ev) points as fractions of the shown image size.
 */
public class JMMNoteBean implements Serializable {

	public String type;
	public String value;
	public String color;
	/**
	 * Nothing clamps these. A point dragged past the image edge gives values below 0 or above 1.
	 */
	public double su;
	public double sv;
	public double eu;
	public double ev;

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSu(double su) {
		this.su = su;
	}

	public void setSv(double sv) {
		this.sv = sv;
	}

	public void setEu(double eu) {
		this.eu = eu;
	}

	public void setEv(double ev) {
		this.ev = ev;
	}
}
