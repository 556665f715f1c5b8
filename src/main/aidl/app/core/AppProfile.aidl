package app.core;
parcelable AppProfile;
