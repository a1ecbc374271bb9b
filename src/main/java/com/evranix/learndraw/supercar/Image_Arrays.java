/*
 * Holds per-drawing data as two parallel arrays: the number of tutorial steps and a display title,
 * both indexed by the same zero-based drawing number.
 */
package com.evranix.learndraw.supercar;

public class Image_Arrays {
	
	public int[] picturesNum = {
		16, 19, 14, 16, 17,
		18,	19, 14,	17, 20,
		18,	21, 19, 15, 18
	};
	
	public String[] picsName = {
		"Noble M600",
		"Mercedes-Benz SLR McLaren",
		"Lamborghini Aventador",
		"Spyker C8",
		"Koenigsegg Agera R",
		"BAC Mono",
		"Pagani Zonda C12",
		"SSC Ultimate Aero XT",
		"Lamborghini Diablo",
		"Koenigsegg CC8S",
		"McLaren MP4-12C white",
		"Ariel Atom 500",
		"Maserati MC12",
		"Bugatti Veyron",
		"Ford GT"
	};
}
