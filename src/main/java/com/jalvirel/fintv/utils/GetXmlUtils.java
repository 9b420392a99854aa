package com.jalvirel.fintv.utils;

public class GetXmlUtils {
}
