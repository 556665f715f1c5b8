package com.torvetra.settings.bean;

import app.core.BaseResponse;

/**
 * A reply read for its head alone.
 */
public class HttpResultHead extends BaseResponse {
}
