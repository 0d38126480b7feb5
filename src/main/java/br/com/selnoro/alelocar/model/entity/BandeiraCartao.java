package br.com.selnoro.alelocar.model.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * A card brand from the gateway's "ListaBandeiras" list. The brand's image comes as Base64 text
 * and is decoded when asked for.
 */
public class BandeiraCartao {

	private String codBandeira;
	private String descBandeira;
	private String imagem;

	public String getCodBandeira() {
		return codBandeira;
	}

	public String getDescBandeira() {
		return descBandeira;
	}

	/**
	 * Returns null when there is no image or the bytes are not an image.
	 */
	public Bitmap getImagem() {
		if (imagem == null) {
			return null;
		}
		byte[] bytes = Base64.decode(imagem, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
