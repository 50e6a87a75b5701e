/*
 * Parses the raw string in one pass inside the constructor and keeps only the resultStatus and
 * result values; other keys, such as memo, are skipped. On null input, both getters return null.
 */
package com.common.pay;

/**
 * 支付结果：解析 "resultStatus={9000};memo={...};result={...}" 这样的字符串。
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// 逐段读 key={value}，value 到 "};" 或最后一个 "}" 为止，里面可以有 ; 和 =
		int start = 0;
		while (start < rawResult.length()) {
			int open = rawResult.indexOf("={", start);
			if (open < 0) {
				break;
			}
			// The search starts past "={", and when no "};" remains, the value runs to the last
			// '}'.
			int close = rawResult.indexOf("};", open + 2);
			if (close < 0) {
				close = rawResult.lastIndexOf('}');
			}
			// No closing brace after this value, so parsing stops.
			if (close < open + 2) {
				break;
			}
			// Example: for "resultStatus={9000};memo={x}", the first key is resultStatus with
			// value 9000, and the next scan starts at "memo".
			String key = rawResult.substring(start, open).trim();
			String value = rawResult.substring(open + 2, close);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
			// Skips the "};" separator; when close came from lastIndexOf, this moves past the end
			// and ends the loop.
			start = close + 2;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
