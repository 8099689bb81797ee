package com.quaviza.container;

public interface PackageOwner {
}
