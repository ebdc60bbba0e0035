package com.quadevel.androidcommons.screenshot
