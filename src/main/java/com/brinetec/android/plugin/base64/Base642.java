package com.brinetec.android.plugin.base64;

public class Base642 {
	private Base642() {
	}

	public static String encode(byte[] input) {
		int input_len = input.length;
		Base64Encoder coder = new Base64Encoder();

		// With padding, 10 input bytes give 4*3 = 12 plus 4 for the leftover byte, so 16.
		int output_len = 4 * (input_len / 3);
		if (coder.usePadding) {
			if (input_len % 3 > 0) { // Bytes left over that were not a multiple
								// of 3?
				output_len += 4; // Then the encoded output will use more bytes
								// than calculated.
			}
		} else {
			switch (input_len % 3) {
			case 1:
				output_len += 2; // Leftover bytes, non-chunked gets 2 extra
									// output bytes
				break;
			case 2:
				output_len += 3; // Leftover bytes, non-chunked gets 3 extra
									// output bytes
				break;
			}
		}

		if (coder.wrapLines && (input_len > 0)) {
			// Each line holds 57 input bytes, which is 76 output characters. For example, 100
			// bytes give 2 lines.
			int lines = 1 + (input_len - 1) / 57; // Calculate the number of
												// lines in the output, each
												// holding up to 57 input bytes
			output_len += lines * (coder.useCrLf ? 2 : 1); // Add in line
															// terminator
															// characters:
															// two per line
															// with useCrLf,
															// else one.
		}

		coder.output = new byte[output_len];

		coder.process(input, input_len);
		
		// Double-check our math
		assert coder.outputLength == output_len;
		return new String(coder.output);
	}

	public static byte[] decode(String s_in) {
		// The maximum possible output size.
		// There might be whitespace in the string, which would cause this
		// calculation of the maximum output length to be too big by a few
		// bytes.
		// That's ok.
		byte [] input = s_in.getBytes();
		int input_len  = input.length;
		// 8 characters give 6 bytes. Padding or whitespace make this too large, so the result is
		// trimmed below.
		byte[] buffer = new byte[input_len * 3 / 4];
		
		Base64Decoder decoder = new Base64Decoder(buffer);
		// Input that does not decode throws IllegalArgumentException.
		if(!decoder.process(input, input_len)){
			throw new IllegalArgumentException("bad base-64");
		}
	    
		// The buffer is returned directly only when it was filled exactly. Otherwise a trimmed
		// copy is returned.
		if (decoder.outputLength == decoder.output.length){
			return decoder.output;
		}else{
			byte[] temp = new byte[decoder.outputLength];
			System.arraycopy(decoder.output, 0, temp,  0, decoder.outputLength);
			return temp;
		}
	}

}
