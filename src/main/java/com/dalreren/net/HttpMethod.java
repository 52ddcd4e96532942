package com.dalreren.net;

public enum HttpMethod {
    GET, POST
}
